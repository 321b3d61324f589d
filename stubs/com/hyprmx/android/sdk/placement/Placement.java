// Stand-in for the HyprMX SDK placement (the real SDK is not available here): loads, expires, shows, closes.
package com.hyprmx.android.sdk.placement;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hyprmx.android.sdk.core.HyprMXErrors;

/**
 * Loads always succeed on the next main-looper turn, and a shown ad closes itself, unfinished,
 * after SHOW_MS. HyprMX instead gets ads from its network, where loads can fail, and closes an ad
 * only when the user does.
 */
public class Placement {
    private static final String TAG = "Placement";
    public static final long EXPIRY_MS = 60 * 60 * 1000L;
    public static final long SHOW_MS = 5000;

    public final String name;
    // Test hook: the listener, to fire onAdDisplayError / onAdNotAvailable.
    public PlacementListener listener;
    private boolean available;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable expire = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, name + " ad expired");
            available = false;
            if (listener != null) {
                listener.onAdExpired(Placement.this);
            }
        }
    };

    public Placement(String name) {
        this.name = name;
    }

    public void setPlacementListener(PlacementListener l) {
        listener = l;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + name);
        handler.post(new Runnable() {
            @Override
            public void run() {
                available = true;
                handler.removeCallbacks(expire);
                handler.postDelayed(expire, EXPIRY_MS);
                if (listener != null) {
                    listener.onAdAvailable(Placement.this);
                }
            }
        });
    }

    public boolean isAdAvailable() {
        return available;
    }

    public void showAd() {
        Log.i(TAG, "showAd " + name + " available=" + available);
        final boolean had = available;
        available = false;
        handler.removeCallbacks(expire);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (had) {
                    listener.onAdStarted(Placement.this);
                } else {
                    listener.onAdDisplayError(Placement.this, HyprMXErrors.DISPLAY_ERROR);
                }
            }
        });
        if (had) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdClosed(Placement.this, false);
                    }
                }
            }, SHOW_MS);
        }
    }
}
