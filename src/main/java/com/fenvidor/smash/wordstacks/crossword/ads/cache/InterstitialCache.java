/*
 * Keeps one interstitial ad per placement id in a map, filled by preload(), which posts one
 * delayed task per id on the main-thread handler. The two literal ids choose the kind of ad: one
 * builds a regular interstitial, the other a rewarded interstitial. Callers check readiness with
 * hasCachedInterstitial() or hasCachedReward() and then take the ad. Taking removes the ad from
 * the map, so the next preload builds a new one; show() takes and shows the regular one. destroy()
 * cancels pending tasks, destroys every cached ad and empties the map.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.cache;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.fenvidor.smash.wordstacks.crossword.ads2.AdsManager;
import com.fenvidor.smash.wordstacks.crossword.ads.listener.AdCallback;
import com.fenvidor.smash.wordstacks.crossword.ads.constant.AdType;
import com.fenvidor.smash.wordstacks.crossword.ads.constant.LoadState;
import com.fenvidor.smash.wordstacks.crossword.ads.AdSlot;
import com.fenvidor.smash.wordstacks.crossword.ads.mopub.InterstitialAd;
import com.fenvidor.smash.wordstacks.crossword.ads.util.AdLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  插屏广告缓存池（常规插屏与激励插屏）
 */
public class InterstitialCache extends CacheBase {
    @Nullable
    private List<String> placementIds;

    @Nullable
    private Map<String, InterstitialAd> ads;

    public InterstitialCache(Activity activity, List<String> interstitialPlacementIds) {
        super(activity);

        AdLogger.info("初始化插屏广告缓存器");

        placementIds = interstitialPlacementIds;
        ads = new HashMap<>();
    }

    /**
     * 在主线程上依次延迟预加载插屏广告
     */
    public void preload() {
        // i counts placements, so the n-th id (0-based) runs after n*5 seconds: with three ids the
        // delays are 0, 5000 and 10000 ms.
        int i = 0;
        for (final String placementId :
                placementIds) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once AdsManager reports released, a post that is still pending does nothing.
                    if (AdsManager.isReleased()) {
                        return;
                    }
                   // First time for this id: build the ad, start its load and store it, so later
                   // preloads find it and only check its state.
                   if (!ads.containsKey(placementId)) {
                       InterstitialAd iad = null;
                       if (placementId.equals("YOUR_INTERSTITIAL_AD_UNIT_ID")) {
                           // 常规插屏
                           iad = new InterstitialAd(activity, placementId);
                       } else if(placementId.equals("YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID")) {
                           // 激励插屏
                           iad = new InterstitialAd(activity, placementId, AdType.INTER_REWARD_VIDEO);
                       }

                       iad.load();
                       ads.put(placementId, iad);
                       AdLogger.info("cacheAds 加入插屏缓存池：" + placementId);
                   } else {
                       // 已经存在占位id
                       AdSlot adSlot = ads.get(placementId);
                       // 加载失败或空闲时重新加载
                       if (adSlot.getStatus() == LoadState.FAIL ||
                        adSlot.getStatus() == LoadState.IDLE) {

                           // Reached only for FAIL or IDLE, so an ad that is loading or already
                           // loaded is kept, and calling preload() again never restarts a load in
                           // progress.
                           ads.remove(placementId);

                           InterstitialAd iad = null;
                           if (placementId.equals("YOUR_INTERSTITIAL_AD_UNIT_ID")) {
                               // 常规插屏
                               iad = new InterstitialAd(activity, placementId);
                           } else if(placementId.equals("YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID")) {
                               // 激励插屏
                               iad = new InterstitialAd(activity, placementId, AdType.INTER_REWARD_VIDEO);
                           }

                           iad.load();
                           ads.put(placementId, iad);
                           AdLogger.info("cacheAds 从插屏缓存池移除重新缓存：" + placementId);
                       }
                   }
                }
                // 每个占位依次间隔5秒
            }, i * 5 * 1000L);

            i++;
        }
    }

    /**
     * Checks only the regular-interstitial id: false if it was never preloaded or was already
     * taken, otherwise the ad's own isReady(), logged either way.
     */
    public boolean hasCachedInterstitial() {
        if (ads.containsKey("YOUR_INTERSTITIAL_AD_UNIT_ID")) {
            boolean isReady = ads.get("YOUR_INTERSTITIAL_AD_UNIT_ID").isReady();
            if (isReady) {
                AdLogger.info("有常规插屏缓存");
            } else {
                AdLogger.info("没有常规插屏缓存");
            }
            return isReady;
        } else {
            return false;
        }
    }

    /**
     * Hands the regular interstitial to the caller and drops it from the map whether it is ready
     * or not; returns null when absent.
     */
    public AdSlot takeInterstitial() {
        if (ads.containsKey("YOUR_INTERSTITIAL_AD_UNIT_ID")) {
            InterstitialAd ret = ads.get("YOUR_INTERSTITIAL_AD_UNIT_ID");
            // 彻底移除
            ads.remove("YOUR_INTERSTITIAL_AD_UNIT_ID");
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Same check as hasCachedInterstitial(), applied to the rewarded-interstitial id.
     */
    public boolean hasCachedReward() {
        if (ads.containsKey("YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID")) {
            boolean isReady = ads.get("YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID").isReady();
            if (isReady) {
                AdLogger.info("有激励插屏缓存");
            } else {
                AdLogger.info("没有激励插屏缓存");
            }
            return isReady;
        } else {
            return false;
        }
    }

    /**
     * Same as takeInterstitial() for the rewarded-interstitial id; once taken, only a later
     * preload() puts a new ad under this id.
     */
    public AdSlot takeReward() {
        if (ads.containsKey("YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID")) {
            InterstitialAd ret = ads.get("YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID");
            // 彻底移除
            ads.remove("YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID");
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Takes the regular interstitial and shows it with the callback without checking isReady()
     * first; does nothing when none is cached.
     */
    public void show(AdCallback callback) {
        AdSlot ad = takeInterstitial();
        if (ad!= null) {
            AdLogger.info("显示常规插屏缓存");
            ad.show(callback);
        }
    }

    /**
     * Drops the activity and the pending preloads, destroys every cached ad and leaves the map
     * empty; placementIds are kept.
     */
    public void destroy() {
        AdLogger.info("销毁全部插屏缓存");

        // A null token removes every pending post on this handler, so queued preload tasks never
        // run against the cleared map and the null activity.
        handler.removeCallbacksAndMessages(null);
        activity = null;

        for (Map.Entry<String, InterstitialAd> entry :
                ads.entrySet()) {
            // Each cached ad gets its own destroy() before clear() drops the references.
            entry.getValue().destroy();
        }
        ads.clear();
    }
}
