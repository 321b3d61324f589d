// Stand-in for the MoPub SDK rewarded videos (the real SDK is not available here): fills, plays, completes, closes.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.MoPubReward;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Each shown video plays for PLAY_MS, then completes and closes by itself. MoPub instead closes a
 * video only when the user closes it.
 */
public class MoPubRewardedVideos {
    private static final String TAG = "MoPubRewardedVideos";
    public static final long PLAY_MS = 15000;
    // Test hooks: when fill is false, loads get no answer; the one listener; units holding a video.
    public static boolean fill = true;
    public static MoPubRewardedVideoListener listener;
    public static final Set<String> loaded = new HashSet<>();

    public static void loadRewardedVideo(final String adUnitId, MoPubRewardedVideoManager.RequestParameters params) {
        Log.i(TAG, "load " + adUnitId + " keywords=" + (params == null ? null : params.keywords));
        if (!fill) {
            return;
        }
        post(0, new Runnable() {
            @Override
            public void run() {
                loaded.add(adUnitId);
                if (listener != null) {
                    listener.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        });
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener l) {
        listener = l;
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            Log.w(TAG, "show " + adUnitId + ": no video");
            post(0, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.NETWORK_NO_FILL);
                    }
                }
            });
            return;
        }
        Log.i(TAG, "show " + adUnitId);
        post(0, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoStarted(adUnitId);
                }
                ImpressionsEmitter.send(adUnitId, new ImpressionData(adUnitId, "Rewarded Video"));
            }
        });
        post(PLAY_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // No reward is configured for the unit here: empty label, amount 0.
                    listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward("", 0));
                }
                if (listener != null) {
                    listener.onRewardedVideoClosed(adUnitId);
                }
            }
        });
    }

    private static void post(long delayMs, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }
}
