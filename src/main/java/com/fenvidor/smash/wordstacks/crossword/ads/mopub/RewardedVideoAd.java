/*
 * Drives a MoPub rewarded video for one unit id through the static MoPubRewardedVideos API, whose
 * listener is set by a static setter, so each entry point registers this object's listener again.
 * A load sets status to LOADING and posts a 30-second timeout on the main thread; the SDK's
 * success or failure callback cancels it and moves status to SUCCESS or FAIL, while the timeout
 * reports an error if neither arrives. Most callbacks act on the AdCallback only when the SDK's
 * unit id matches this one, but analytics events go out for any unit. On close the reward is
 * granted only if the video played to completion, then reset() clears the callback and flags.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.mopub;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.fenvidor.smash.wordstacks.crossword.R;
import com.fenvidor.smash.wordstacks.crossword.WordCrossApp;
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
import java.util.Set;

public class RewardedVideoAd extends AdSlot {

    /**
     * True only for loads started by loadWithListener, so a failed user-requested load shows a
     * toast while a background preload fails silently.
     */
    private boolean showErrorToast;
    /**
     * Marks that timeoutTask already reported this load as failed; it blocks a second report and
     * lets onResume post the check again.
     */
    private boolean timedOut;
    /**
     * Bound to the main looper so the timeout runs on the UI thread, where the callback and toast
     * are used.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public RewardedVideoAd(String unitId) {
        super(unitId);
        adType = AdType.REWARD_VIDEO;
        status = LoadState.IDLE;
        showErrorToast = false;
    }

    /**
     * Returns early without a unit id or when the SDK already holds a video for it. Any pending
     * timeout is removed before the new one is posted, giving each load one window of 30 * 1000 =
     * 30,000 ms.
     */
    public void load() {
        if (TextUtils.isEmpty(unitId) || MoPubRewardedVideos.hasRewardedVideo(unitId)) {
            return;
        }
        AdLogger.info("MVR预加载激励视频广告：" + unitId);
        showErrorToast = false;
        status = LoadState.LOADING;
        MoPubRewardedVideos.loadRewardedVideo(unitId, new MoPubRewardedVideoManager.RequestParameters("BidMachine"));
        MoPubRewardedVideos.setRewardedVideoListener(rewardedListener);
        handler.removeCallbacks(timeoutTask);
        timedOut = false;
        handler.postDelayed(timeoutTask, 30 * 1000);

        AdEventReporter.reportEvent("ad_rv_request");
        ThinkingEvent.getInstance().sendEvent(WordCrossApp.getContext(), "ad_rv_request");
    }

    /**
     * Stores the callback before requesting, so load success or failure reaches it, and turns on
     * the error toast; when a video is already cached it returns without storing or notifying the
     * callback.
     */
    public void loadWithListener(AdCallback listener) {
        if (TextUtils.isEmpty(unitId) || MoPubRewardedVideos.hasRewardedVideo(unitId)) {
            return;
        }

        showErrorToast = true;

        AdLogger.info("MVR加载激励视频广告：" + unitId);
        this.listener = listener;
        status = LoadState.LOADING;
        MoPubRewardedVideos.setRewardedVideoListener(rewardedListener);
        MoPubRewardedVideos.loadRewardedVideo(unitId, new MoPubRewardedVideoManager.RequestParameters("BidMachine"));
        handler.removeCallbacks(timeoutTask);
        timedOut = false;
        handler.postDelayed(timeoutTask, 30 * 1000);

        AdEventReporter.reportEvent("ad_rv_request");
        ThinkingEvent.getInstance().sendEvent(WordCrossApp.getContext(), "ad_rv_request");
    }

    @Override
    public void show(AdCallback listener) {
        AdLogger.info("MVR显示激励视频广告：" + unitId);
        this.listener = listener;
        MoPubRewardedVideos.setRewardedVideoListener(rewardedListener);
        MoPubRewardedVideos.showRewardedVideo(unitId);
    }

    /**
     * True if either the SDK holds a video for the unit or status is SUCCESS; status stays SUCCESS
     * until a close or a new load changes it.
     */
    public boolean isReady() {
        boolean result = MoPubRewardedVideos.hasRewardedVideo(unitId) || status == LoadState.SUCCESS;
        AdLogger.info("MVR是否有激励视频广告：" + result + " mUnitId = " + unitId);
        return result;
    }

    /**
     * Leaves status unchanged; it only drops the callback, cancels a pending timeout and clears
     * both flags. Runs after every close and after a load failure for this unit.
     */
    public void reset() {
        AdLogger.info("MVR销毁激励视频广告：" + unitId);
        listener = null;
        handler.removeCallbacks(timeoutTask);
        showWhenLoaded = false;
        showErrorToast = false;
    }

    /**
     * Attaches a callback without starting a load, so a caller can receive events for a request
     * already in flight or cached.
     */
    public void setListener(AdCallback listener) {
        AdLogger.info("MVR设置激励视频广告监听器：" + unitId);
        this.listener = listener;
        MoPubRewardedVideos.setRewardedVideoListener(rewardedListener);
    }

    // Reports a load that is still pending after the delay as failed.
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Example: a load success that lands just as the 30 s run out finds status SUCCESS and
            // returns here.
            if (isReady() || getStatus() != LoadState.LOADING) {
                return;
            }
            if (timedOut) {
                return;
            }

            AdLogger.info("MVR加载激励视频广告过期：" + unitId);
            if (listener != null) {
                listener.onAdError();
            }
            // Clearing these means a late success neither shows the ad nor reaches a caller
            // already told of an error.
            showWhenLoaded = false;
            listener = null;
            timedOut = true;
        }
    };

    /**
     * The single SDK listener for this slot, registered from load, loadWithListener, show and
     * setListener.
     */
    private MoPubRewardedVideoListener rewardedListener = new MoPubRewardedVideoListener() {

        // Set once the video has been watched to the end; decides whether the reward is granted on close.
        private boolean completed;

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            // Reset at each start so a completion from an earlier video cannot grant this one's
            // reward.
            completed = false;
            if (RewardedVideoAd.this.unitId.equals(adUnitId)) {
                AdLogger.info("MVR激励视频广告开始显示：" + adUnitId);
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            // Show events are counted for any unit, not only this one.
            AdEventReporter.reportEvent("ad_rv_show");
            ThinkingEvent.getInstance().userAdd("ad_rv_show", 1);
            AdEventReporter.incrementCounter("latest_ad_rv_show");
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode error) {
            if (RewardedVideoAd.this.unitId.equals(adUnitId)) {
                AdLogger.info("MVR激励视频广告显示失败：" + adUnitId);
                if (listener != null) {
                    listener.onAdError();
                }
            }
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            if (RewardedVideoAd.this.unitId.equals(adUnitId)) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            status = LoadState.IDLE;
            // Status returns to IDLE for any unit. Reward path needs this unit and completion:
            // e.g. a stored count of 2 becomes 3, the time is saved, 3 is reported, then
            // onAdClosed(true); every other close, including other units, gets onAdClosed(false).
            if (RewardedVideoAd.this.unitId.equals(adUnitId) && completed) {
                AdLogger.info("MVR激励视频广告关闭：" + adUnitId);

                int count = AdShowPrefs.getVideoShowCount() + 1;
                AdShowPrefs.setVideoShowCount(count);
                AdShowPrefs.setLastVideoShowTime(System.currentTimeMillis());
                AdEventReporter.reportVideoSuccess(count);

                if (listener != null) {
                    listener.onAdClosed(true);
                }
            } else {
                if (listener != null) {
                    listener.onAdClosed(false);
                }
            }
            reset();
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
            completed = true;
        }


        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            // The timeout is cancelled for any unit's result, before the unit check.
            handler.removeCallbacks(timeoutTask);
            if (RewardedVideoAd.this.unitId.equals(adUnitId)) {
                AdLogger.info("MVR激励视频广告请求失败：" + adUnitId + " errorCode = " + errorCode);
                status = LoadState.FAIL;
                if (listener != null) {
                    listener.onAdError();
                }

                if (showErrorToast) {
                    Toast.makeText(WordCrossApp.getContext(), R.string.ad_error, Toast.LENGTH_SHORT).show();
                }
                reset();
            }

            Map<String, Object> params = new HashMap<>();
            params.put("Failure errorCode ", errorCode + "");
            AdEventReporter.reportEvent("ad_rv_fail", params);
        }

        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            // The timeout is cancelled for any unit's result, and the fill event below is sent for
            // any unit.
            handler.removeCallbacks(timeoutTask);
            if (RewardedVideoAd.this.unitId.equals(adUnitId)) {
                AdLogger.info("MVR激励视频广告请求成功：" + adUnitId);
                status = LoadState.SUCCESS;
                if (listener != null) {
                    listener.onAdLoaded();
                }
                // Shows at once if a caller asked for it while the load was pending.
                if (showWhenLoaded) {
                    show(listener);
                }
            }

            AdEventReporter.reportEvent("ad_rv_fill");
            ThinkingEvent.getInstance().sendEvent(WordCrossApp.getContext(), "ad_rv_fill");
        }
    };

    // Restarts the timeout check if it expired earlier.
    public void onResume() {
        // Only after a timeout: clears the flag and posts the check again; if the load is still
        // pending 30 s later it runs the error path again, now with no callback to tell since the
        // first run cleared it.
        if (timedOut) {
            timedOut = false;
            handler.postDelayed(timeoutTask, 30 * 1000);
        }
    }
}
