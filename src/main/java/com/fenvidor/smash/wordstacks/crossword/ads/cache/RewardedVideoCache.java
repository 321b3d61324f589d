/*
 * Keeps one rewarded video ad per placement id in a map shared by preloading, lookup and on-demand
 * loading. preload() posts one delayed task per id on the main-thread handler; each task loads a
 * new ad, or replaces one that failed or is idle. hasCachedVideo() and takeCachedVideo() scan the
 * map, and takeCachedVideo() removes the first ready ad it finds. load(callback) covers the case
 * where nothing is ready: it switches an ad that is already loading to show on completion with the
 * new callback, or starts a fresh load with it. cancelLoading() and destroy() reset ads and clear
 * the MoPub rewarded-video listener.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.cache;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.mopub.mobileads.MoPubRewardedVideos;
import com.fenvidor.smash.wordstacks.crossword.ads2.AdsManager;
import com.fenvidor.smash.wordstacks.crossword.ads.listener.AdCallback;
import com.fenvidor.smash.wordstacks.crossword.ads.constant.LoadState;
import com.fenvidor.smash.wordstacks.crossword.ads.AdSlot;
import com.fenvidor.smash.wordstacks.crossword.ads.mopub.RewardedVideoAd;
import com.fenvidor.smash.wordstacks.crossword.ads.util.AdLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 激励视频广告缓存池
 */
public class RewardedVideoCache extends CacheBase {
    @Nullable
    private List<String> placementIds;
    @Nullable
    private Map<String, RewardedVideoAd> ads;

    public RewardedVideoCache(Activity activity, List<String> rewardPlacementIds) {
        super(activity);
        AdLogger.info("RVL初始化激励视频缓存器");
        placementIds = rewardPlacementIds;
        ads = new HashMap<>();
    }

    public void preload() {
        // Starts at 1, so even the first id waits: with two ids the tasks run after 1000 and 2000
        // ms.
        int i = 1;
        for (final String placementId :
                placementIds) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once AdsManager reports released, a post that is still pending does nothing.
                    if (AdsManager.isReleased()) {
                        return;
                    }
                    if (!ads.containsKey(placementId)) {
                        RewardedVideoAd rva = new RewardedVideoAd(placementId);
                        rva.load();
                        ads.put(placementId, rva);
                        AdLogger.info("RVL加入激励视频缓存池：" + placementId);
                    } else {
                        AdSlot adSlot = ads.get(placementId);
                        // 重新加载
                        if (adSlot.getStatus() == LoadState.FAIL ||
                                adSlot.getStatus() == LoadState.IDLE) {
                            // Only FAIL or IDLE entries are replaced; an ad that is loading or
                            // ready stays as it is.
                            ads.remove(placementId);

                            RewardedVideoAd rva = new RewardedVideoAd(placementId);
                            rva.load();
                            ads.put(placementId, rva);
                            AdLogger.info("RVL从激励视频缓存池移除重新缓存：" + placementId);
                        }
                    }
                }
                // 每个占位依次间隔1秒
            }, i * 1000L);
            i++;
        }
    }

    public boolean hasCachedVideo() {
        AdLogger.info("RVL激励视频缓存池大小：" + ads.entrySet().size());
        for (Map.Entry<String, RewardedVideoAd> entry :
                ads.entrySet()) {

            String placementId = entry.getKey();
            RewardedVideoAd rewardedVideoAd = entry.getValue();
            // An entry counts as cached if the MoPub SDK holds a video for its id or the wrapper
            // reports ready; the first match returns, so HashMap iteration order decides which id
            // is logged.
            if (MoPubRewardedVideos.hasRewardedVideo(placementId) || rewardedVideoAd.isReady()) {
                AdLogger.info("RVL有激励视频缓存：" + placementId);
                return true;
            }
        }

        AdLogger.info("RVL没有激励视频缓存");

        return false;
    }

    /**
     * Returns and removes the first ready ad in map iteration order. It checks only isReady(), not
     * the SDK, so it can return null even after hasCachedVideo() returned true.
     */
    public AdSlot takeCachedVideo() {
        for (Map.Entry<String, RewardedVideoAd> entry :
                ads.entrySet()) {
            String placementId = entry.getKey();
            RewardedVideoAd rva = entry.getValue();
            if (rva.isReady()) {
                AdLogger.info("RVL获取激励视频缓存并移除：" + placementId);

                // Removing inside the for-each is followed at once by return, so iteration never
                // continues over the changed map.
                ads.remove(placementId);

                return rva;
            }
        }

        return null;
    }

    // 销毁正在加载且设置了加载后显示的激励视频
    public void cancelLoading() {
        AdLogger.info("RVL销毁激励视频缓存");

        // An explicit iterator lets entries be removed while the map is being walked.
        Iterator<Map.Entry<String, RewardedVideoAd>> iter = ads.entrySet().iterator();
        while (iter.hasNext()) {
            RewardedVideoAd rewardedVideoAd = iter.next().getValue();

            // Only ads still loading with show-on-load set are reset and dropped; ready, failed or
            // ordinary preloading ads stay cached.
            if (rewardedVideoAd.getStatus() == LoadState.LOADING) {
                if (rewardedVideoAd.getShowWhenLoaded()) {
                    rewardedVideoAd.reset();

                    iter.remove();
                }
            }
        }

        // The SDK-wide listener is cleared after the loop whether or not anything was removed.
        MoPubRewardedVideos.setRewardedVideoListener(null);
    }

    /**
     * Runs over every placement id, so with several ids the same callback is attached to several
     * loads.
     */
    public void load(AdCallback callback) {
        for (final String placementId :
                placementIds) {
            // 直接加载新的激励视频广告放入缓存池
            if (!ads.containsKey(placementId)) {

                RewardedVideoAd rva = new RewardedVideoAd(placementId);
                rva.loadWithListener(callback);
                ads.put(placementId, rva);
                AdLogger.info("RVL直接加载激励视频广告并放入缓存池：" + placementId);
            } else {
                // 已经存在
                RewardedVideoAd rva = ads.get(placementId);
                // An ad already loading is not restarted: it is set to show as soon as it loads
                // and to report to the new callback.
                if (rva.getStatus() == LoadState.LOADING) {
                    AdLogger.info("RVL从缓存池获取激励视频广告并设置：" + placementId);

                    // The previous listener is told its load failed before it is replaced below;
                    // skipped when there is none.
                    if (rva.getListener() != null) {
                        rva.getListener().onAdError();
                    }

                    rva.onResume();

                    // 加载完成后立即显示
                    rva.setShowWhenLoaded(true);

                    // 设置播放listeners，以备显示
                    rva.setListener(callback);


                } else {
                    // 不在加载中：移除并重新加载
                    AdLogger.info("RVL从激励视频缓存池移除重新缓存：" + placementId);

                    // Any other state, including a ready ad, is reset and replaced by a fresh load
                    // bound to the callback.
                    rva.reset();

                    ads.remove(placementId);

                    RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(placementId);
                    rewardedVideoAd.loadWithListener(callback);
                    ads.put(placementId, rewardedVideoAd);
                }
            }
        }
    }

    public void destroy() {
        AdLogger.info("RVL销毁全部激励视频缓存");

        // Every ad is reset, rather than destroyed, before the map is cleared.
        for (Map.Entry<String, RewardedVideoAd> entry :
                ads.entrySet()) {
            entry.getValue().reset();
        }
        ads.clear();

        MoPubRewardedVideos.setRewardedVideoListener(null);

        // Preloads still pending would refill the map after destroy.
        handler.removeCallbacksAndMessages(null);
        activity = null;
    }
}
