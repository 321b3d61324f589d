/*
 * Wraps a MoPub interstitial for one ad unit: load() builds a fresh MoPubInterstitial on the held
 * Activity, and the inner listener turns SDK callbacks into LoadState changes, AdCallback calls
 * and analytics events. Status goes IDLE to LOADING on load, then to SUCCESS or FAIL from the SDK,
 * and back to IDLE on dismissal or destroy(). A failure or a dismissal releases the SDK object,
 * the callback and the Activity, so a later load() on this instance returns at its guard. Only the
 * common type also updates the stored show count and time when shown.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.mopub;

import android.app.Activity;
import android.text.TextUtils;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.fenvidor.smash.wordstacks.crossword.ads.analytics.AdEventReporter;
import com.fenvidor.smash.wordstacks.crossword.ads.listener.AdCallback;
import com.fenvidor.smash.wordstacks.crossword.ads.constant.AdType;
import com.fenvidor.smash.wordstacks.crossword.ads.constant.LoadState;
import com.fenvidor.smash.wordstacks.crossword.ads.config.AdShowPrefs;
import com.fenvidor.smash.wordstacks.crossword.ads.AdSlot;
import com.fenvidor.smash.wordstacks.crossword.ads.util.AdLogger;
import com.fenvidor.smash.wordstacks.crossword.statistical.thinking.ThinkingEvent;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAd extends AdSlot {

    /**
     * Used to build the SDK object and to send analytics; it is cleared by destroy() and by a load
     * failure.
     */
    private Activity activity;
    private MoPubInterstitial interstitial;

    public InterstitialAd(Activity activity, String unitId) {
        super(unitId);
        adType = AdType.INTER_COMMON;
        status = LoadState.IDLE;
        this.activity = activity;
    }

    /**
     * Any type other than INTER_COMMON sends show events but leaves the stored show count and time
     * alone.
     */
    public InterstitialAd(Activity activity, String unitId, AdType adType) {
        super(unitId);
        this.adType = adType;
        status = LoadState.IDLE;
        this.activity = activity;
    }

    /**
     * Does nothing without a unit id or Activity. Any previous SDK object is destroyed before a
     * new one is made, so one request is live per instance; the callback field is untouched, so
     * load events go to whatever AdCallback was stored last.
     */
    public void load() {
        if (TextUtils.isEmpty(unitId) || activity == null) {
            return;
        }
        AdLogger.info("预加载插屏广告：" + unitId);
        status = LoadState.LOADING;
        if (interstitial != null) {
            interstitial.destroy();
        }
        interstitial = new MoPubInterstitial(activity, unitId);
        interstitial.setInterstitialAdListener(interstitialListener);
        interstitial.setKeywords("BidMachine");
        interstitial.load();
        // The one unit id equal to this literal is reported under the interinstead event names and
        // all others under the inter names; the same split repeats in the fill and show callbacks.
        if ("YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID".equals(unitId)) {
            AdEventReporter.reportEvent("ad_interinstead_request");
            ThinkingEvent.getInstance().sendEvent(activity, "ad_interinstead_request");
        } else {
            AdEventReporter.reportEvent("ad_inter_request");
            ThinkingEvent.getInstance().sendEvent(activity, "ad_inter_request");
        }
    }

    @Override
    public void show(AdCallback listener) {
        AdLogger.info("显示插屏广告：" + unitId);
        this.listener = listener;
        if (interstitial != null) {
            interstitial.show();
        }
    }

    /**
     * Needs both the SDK's own readiness and the SUCCESS status that only onInterstitialLoaded
     * sets.
     */
    public boolean isReady() {
        return (interstitial != null && interstitial.isReady() && status == LoadState.SUCCESS);
    }

    /**
     * Runs on every dismissal as well as from callers; afterwards load() returns early because the
     * Activity is gone.
     */
    public void destroy() {
        AdLogger.info("销毁所有插屏广告：" + unitId);
        status = LoadState.IDLE;
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
        this.listener = null;
        activity = null;
    }

    /**
     * Reads the outer fields at call time, so a callback swapped in by show() after loading gets
     * the later events.
     */
    private MoPubInterstitial.InterstitialAdListener interstitialListener = new MoPubInterstitial.InterstitialAdListener() {
        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            AdLogger.info("插屏广告请求成功：" + unitId);
            status = LoadState.SUCCESS;
            if (listener != null) {
                listener.onAdLoaded();
            }
            // Re-enters show with the same callback, so a caller who asked to show before loading
            // finished sees the ad right after onAdLoaded.
            if (showWhenLoaded) {
                show(listener);
            }
            if ("YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID".equals(unitId)) {
                AdEventReporter.reportEvent("ad_interinstead_fill");
                ThinkingEvent.getInstance().sendEvent(activity, "ad_interinstead_fill");
            } else {
                AdEventReporter.reportEvent("ad_inter_fill");
                ThinkingEvent.getInstance().sendEvent(activity, "ad_inter_fill");
            }
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            AdLogger.info("插屏广告请求失败：" + unitId + " errorCode = " + errorCode);
            status = LoadState.FAIL;
            if (listener != null) {
                listener.onAdError();
            }
            // Qualified with the outer class because the parameter of the same name shadows the
            // field.
            if (InterstitialAd.this.interstitial != null) {
                InterstitialAd.this.interstitial.destroy();
                InterstitialAd.this.interstitial = null;
            }

            InterstitialAd.this.listener = null;
            InterstitialAd.this.activity = null;

            Map<String, Object> params = new HashMap<>();
            // The error code is stored as its string form.
            params.put("Failure errorCode ", errorCode + "");
            AdEventReporter.reportEvent("ad_inter_fail", params);
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            AdLogger.info("插屏广告开始显示：" + unitId);
            if (listener != null) {
                listener.onAdShown();
            }
            // Example: with a stored count of 4, the count becomes 5, the current time is saved,
            // and 5 is reported.
            if (adType == AdType.INTER_COMMON) {
                int count = AdShowPrefs.getInterShowCount() + 1;
                AdShowPrefs.setInterShowCount(count);
                AdShowPrefs.setLastInterShowTime(System.currentTimeMillis());
                AdEventReporter.reportInterSuccess(count);
            }

            if ("YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID".equals(unitId)) {
                AdEventReporter.reportEvent("ad_interinstead_show");
                ThinkingEvent.getInstance().sendEvent(activity, "ad_interinstead_show");
                ThinkingEvent.getInstance().userAdd("ad_interinstead_show", 1);
                AdEventReporter.incrementCounter("latest_ad_interinstead_show");
            } else {
                AdEventReporter.reportEvent("ad_inter_show");
                ThinkingEvent.getInstance().sendEvent(activity, "ad_inter_show");
                ThinkingEvent.getInstance().userAdd("ad_inter_show", 1);
                AdEventReporter.incrementCounter("latest_ad_inter_show");
            }
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            AdLogger.info("插屏广告关闭：" + unitId);
            // Interstitials always report true on close; destroy() runs afterwards, so the
            // callback is cleared only once it has been told.
            status = LoadState.IDLE;
            if (listener != null) {
                listener.onAdClosed(true);
            }
            destroy();
        }
    };
}
