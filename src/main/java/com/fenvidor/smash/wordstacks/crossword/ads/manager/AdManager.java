/*
 * Singleton that owns the rewarded-video and interstitial caches, loads and shows ads through
 * them, and reports MoPub impression revenue data. init must run first: it registers the
 * impression listener and builds both caches from the configured unit ids, and every load or show
 * call is skipped while isEnabled is false. Showing a rewarded ad falls back from the rewarded
 * cache to the interstitial cache's reward ad and then to a direct load. Separately, lifecycle
 * callbacks keep a list of live activities so the newest can be matched against ad SDK package
 * prefixes and logged.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;
import com.fenvidor.smash.wordstacks.crossword.ads2.AdsManager;
import com.fenvidor.smash.wordstacks.crossword.ads.analytics.AdEventReporter;
import com.fenvidor.smash.wordstacks.crossword.ads.config.AdIds;
import com.fenvidor.smash.wordstacks.crossword.ads.constant.SdkPackagePrefixes;
import com.fenvidor.smash.wordstacks.crossword.ads.cache.InterstitialCache;
import com.fenvidor.smash.wordstacks.crossword.ads.cache.RewardedVideoCache;
import com.fenvidor.smash.wordstacks.crossword.ads.listener.AdCallback;
import com.fenvidor.smash.wordstacks.crossword.ads.util.AdLogger;
import com.fenvidor.smash.wordstacks.crossword.ads.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    /**
     * Both caches stay null until init runs; only the methods that check for null tolerate being
     * called before init.
     */
    private RewardedVideoCache rewardedCache;//激励视频广告
    private InterstitialCache interstitialCache;//插屏广告
    /**
     * Kept so removeImpressionListener can unregister the same instance; null when none is
     * registered.
     */
    private ImpressionListener impressionListener; //广告展示监听

    /**
     * Activities in creation order, filled only after registerLifecycleCallbacks has run; the last
     * entry is treated as the top activity.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    private AdManager() {
    }

    /**
     * 初始化
     */
    public void init(Activity activity) {
        addImpressionListener();
        // The rewarded cache is built from AdIds.mopubUnitIds and the interstitial cache from
        // AdIds.extraUnitIds, and both are given the activity passed here.
        rewardedCache = new RewardedVideoCache(activity, Arrays.asList(AdIds.mopubUnitIds));
        interstitialCache = new InterstitialCache(activity, Arrays.asList(AdIds.extraUnitIds));
        cacheAll();
    }

    /**
     * Preloads rewarded video every time, but preloads the interstitial cache only if one of its
     * two slots is empty: with an interstitial cached and no reward cached, !true || !false is
     * true, so preload runs; with both cached, it is skipped.
     */
    public void cacheAll() {
        AdLogger.info("AM缓存所有广告");
        if (!isEnabled()) {
            return;
        }
        cacheRewardedVideo();
        if (!interstitialCache.hasCachedInterstitial() || !interstitialCache.hasCachedReward()) {
            interstitialCache.preload();
        }
    }

    // 激励视频

    /**
     * 缓存激励视频广告
     */
    public void cacheRewardedVideo() {
        if (!isEnabled()) {
            return;
        }
        AdLogger.info("AM缓存激励视频广告");
        rewardedCache.preload();
    }

    /**
     * 显示激励视频广告
     */
    public void showRewardedVideo(Activity activity, AdCallback callback) {
        // Returns without calling any callback when offline or disabled, so the caller gets no
        // onAdError in those cases.
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        // The wrapper forwards every event unchanged and, on close, also calls cacheAll so the
        // next show finds ads ready.
        AdCallback adCallback = new AdCallback() {
            @Override
            public void onAdShown() {
                callback.onAdShown();
            }

            @Override
            public void onAdClicked() {
                callback.onAdClicked();
            }

            @Override
            public void onAdLoaded() {
                callback.onAdLoaded();
            }

            @Override
            public void onAdImpression() {
                callback.onAdImpression();
            }

            @Override
            public void onAdClosed(boolean isWatched) {
                callback.onAdClosed(isWatched);
                cacheAll();
            }

            @Override
            public void onAdError() {
                callback.onAdError();
            }
        };
        // Order of preference: a cached rewarded video, then the interstitial cache's reward ad
        // when no rewarded video is cached, then a fresh load.
        if (isRewardedReady()) {
            AdLogger.info("AM有激励视频广告缓存，直接显示");
            rewardedCache.takeCachedVideo().show(adCallback);
        } else if (!rewardedCache.hasCachedVideo() && interstitialCache.hasCachedReward()) {
            AdLogger.info("AM没有激励视频广告缓存，显示插屏缓存");
            interstitialCache.takeReward().show(adCallback);
        } else {
            AdLogger.info("AM没有缓存广告，开始加载激励视频广告");
            // The load receives the caller's own callback, not the wrapper, so closing an ad shown
            // through this path does not trigger cacheAll.
            rewardedCache.load(callback);
        }
    }

    /**
     * 检查激励视频广告是否可用
     */
    public boolean isRewardedReady() {
        // Also false before init, because rewardedCache is still null then.
        return isEnabled() && rewardedCache != null && rewardedCache.hasCachedVideo();
    }

    /**
     * 销毁激励视频广告
     */
    public void destroyRewarded() {
        AdLogger.info("AM销毁激励视频广告");
        // The null check lets this run before init with no effect beyond the log line.
        if (rewardedCache != null) {
            rewardedCache.cancelLoading();
        }
    }

    // 插屏广告

    /**
     * 加载插屏广告
     */
    public void loadInterstitial() {
        // Both guards return silently: while ads are disabled, and before init has created the
        // interstitial cache.
        if (!isEnabled()) {
            return;
        }
        if (interstitialCache == null) {
            return;
        }
        AdLogger.info("AM加载插屏广告");
        interstitialCache.preload();
    }

    /**
     * 插屏广告是否准备好
     */
    public boolean isInterstitialReady() {
        // Checks only the interstitial slot; the cache's reward slot does not count here.
        return isEnabled() && interstitialCache != null && interstitialCache.hasCachedInterstitial();
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitial(AdCallback callback) {
        if (!isEnabled()) {
            return;
        }
        // The caller's callback is passed straight through, so unlike a rewarded show, closing
        // this ad does not trigger cacheAll.
        interstitialCache.show(callback);
    }

    /**
     * 销毁所有广告
     */
    public void destroyAll() {
        AdLogger.info("AM应用退出，销毁所有广告");
        if (rewardedCache != null) {
            rewardedCache.destroy();
        }
        if (interstitialCache != null) {
            interstitialCache.destroy();
        }
        removeImpressionListener();
    }

    /**
     * 广告是开启
     *
     * @return true: 启用
     */
    public boolean isEnabled() {
        // Both flags live in AdsManager: ads work only after its SDK initialization and until it
        // is released.
        return AdsManager.isSdkInitialized() && !AdsManager.isReleased();
    }

    private void addImpressionListener() {
        impressionListener = new ImpressionListener() {
            @Override
            public void onImpression(@NonNull String adUnitId, @Nullable ImpressionData data) {
                // A null payload is only logged; nothing is reported for that impression.
                if (data == null) {
                    AdLogger.info("impression data not available for adUnitId= " + adUnitId);
                } else {
                    // Each value is built with "" +, so every entry is a String, and a null getter
                    // result becomes the text "null" instead of throwing.
                    Map<String, Object> params = new HashMap<>();
                    params.put("adunit_name", "" + data.getAdUnitName());
                    params.put("adgroup_name", "" + data.getAdGroupName());
                    params.put("publisher_revenue", "" + data.getPublisherRevenue());
                    params.put("adunit_format", "" + data.getAdUnitFormat());
                    params.put("network_placement_id", "" + data.getNetworkPlacementId());
                    params.put("adunit_id", "" + data.getAdUnitId());
                    params.put("currency", "" + data.getCurrency());
                    params.put("network_name", "" + data.getNetworkName());
                    params.put("adgroup_type", "" + data.getAdGroupType());
                    params.put("adgroup_priority", "" + data.getAdGroupPriority());
                    params.put("precision", "" + data.getPrecision());
                    params.put("adgroup_id", "" + data.getAdGroupId());
                    params.put("id", "" + data.getImpressionId());
                    // All thirteen fields go out as one mopub_ilrd event, and then the same map is
                    // logged.
                    AdEventReporter.reportEvent("mopub_ilrd", params);
                    AdLogger.info("af_ad_revenue:" + params.toString());
                }
            }
        };
        ImpressionsEmitter.addListener(impressionListener);
    }

    private void removeImpressionListener() {
        if (impressionListener != null) {
            ImpressionsEmitter.removeListener(impressionListener);
            impressionListener = null;
        }
    }

    /**
     * Must be called with the Application for the activity list and network detection to work;
     * each call registers another set of callbacks.
     */
    public void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Appending on create keeps the list in creation order, which getTopActivityName
                // relies on.
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                String className = activity.getClass().getName();
                AdLogger.info("onActivityStarted：" + className);
                // Checks the started activity's class against every known SDK prefix; break stops
                // at the first match, so detection runs only once per start.
                for (int i = 0; i < SdkPackagePrefixes.allPackages.length; i++) {
                    if (className.startsWith(SdkPackagePrefixes.allPackages[i])) {
                        detectAdNetwork();
                        break;
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing on destroy keeps finished activities from being reported as the top
                // one.
                activities.remove(activity);
            }
        });
    }

    /**
     * Inspects the newest tracked activity rather than the one just started; prefixes are tested
     * in this fixed order, the first match wins, and NONE is logged when no prefix matches.
     */
    public void detectAdNetwork() {
        String activityClass = getTopActivityName();
        if (activityClass.startsWith(SdkPackagePrefixes.admobPackage)) {
            logAdNetwork("admob");
        } else if (activityClass.startsWith(SdkPackagePrefixes.applovinPackage)) {
            logAdNetwork("applovin");
        } else if (activityClass.startsWith(SdkPackagePrefixes.adColonyPackage)) {
            logAdNetwork("adcolony");
        } else if (activityClass.startsWith(SdkPackagePrefixes.unity3dPackage)) {
            logAdNetwork("unity");
        } else if (activityClass.startsWith(SdkPackagePrefixes.vunglePackage)) {
            logAdNetwork("vungle");
        } else if (activityClass.startsWith(SdkPackagePrefixes.ironSourcePackage)) {
            logAdNetwork("ironsource");
        } else if (activityClass.startsWith(SdkPackagePrefixes.chartboostPackage)) {
            logAdNetwork("chartboost");
        } else if (activityClass.startsWith(SdkPackagePrefixes.facebookPackage)) {
            logAdNetwork("facebook");
        } else if (activityClass.startsWith(SdkPackagePrefixes.tapjoyPackage)) {
            logAdNetwork("tapjoy");
        } else if (activityClass.startsWith(SdkPackagePrefixes.hyprmxPackage)) {
            logAdNetwork("hyprmx");
        } else if (activityClass.startsWith(SdkPackagePrefixes.mintegralPackage)) {
            logAdNetwork("mintegral");
        } else if (activityClass.startsWith(SdkPackagePrefixes.fyberPackage)) {
            logAdNetwork("fyber");
        } else if (activityClass.startsWith(SdkPackagePrefixes.mopubPackage)) {
            logAdNetwork("mopub");
        } else {
            logAdNetwork("NONE");
        }
    }

    public void logAdNetwork(String network) {
        AdLogger.info("当前广告平台是：" + network);
    }

    /**
     * Returns the class name of the most recently created activity that has not yet been
     * destroyed, or an empty string when none is tracked.
     */
    public String getTopActivityName() {
        int length = activities.size();
        if (length == 0) {
            return "";
        }
        return activities.get(length - 1).getClass().getName();
    }
}
