// Stand-in for the MoPub SDK interstitial (the real SDK is not available here): fills, shows, then dismisses.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

/**
 * Loads succeed on the next main-looper turn, and a shown ad dismisses itself after SHOW_MS. MoPub
 * instead loads from its ad server, can report onInterstitialFailed, and dismisses only when the
 * user closes the ad.
 */
public class MoPubInterstitial {
    private static final String TAG = "MoPubInterstitial";
    public static final long SHOW_MS = 5000;
    // Test hook: when false, loads get no answer, as when the network never responds.
    public static boolean fill = true;

    public final String adUnitId;
    public InterstitialAdListener listener;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String keywords;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void load() {
        Log.i(TAG, "load " + adUnitId + " keywords=" + keywords + " in " + activity.getClass().getSimpleName());
        if (!fill) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            Log.w(TAG, "show " + adUnitId + ": not ready");
            return false;
        }
        Log.i(TAG, "show " + adUnitId);
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialShown(MoPubInterstitial.this);
                }
                ImpressionsEmitter.send(adUnitId, new ImpressionData(adUnitId, "Fullscreen"));
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        }, SHOW_MS);
        return true;
    }

    public void destroy() {
        Log.i(TAG, "destroy " + adUnitId);
        ready = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
