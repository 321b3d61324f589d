/*
 * Adapts HyprMX interstitials to the MoPub custom-event interface. loadInterstitial checks that
 * the context is an Activity and that the server extras hold a distributor ID. On the UI thread it
 * then starts, waits for, or reuses HyprMX initialization before loading the named placement, with
 * this object registered as that placement's listener. The placement callbacks below turn SDK
 * events into calls on the stored MoPub listener. showInterstitial reads the fields that a load
 * sets, so a load must come first.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.core.HyprMXErrors;
import com.hyprmx.android.sdk.core.HyprMXIf;
import com.hyprmx.android.sdk.placement.Placement;
import com.hyprmx.android.sdk.placement.PlacementListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class HyprMXInterstitial extends CustomEventInterstitial implements PlacementListener {

    /**
     * Held weakly so the adapter does not keep the Activity alive; once it is cleared,
     * showInterstitial reports NETWORK_INVALID_STATE instead of showing.
     */
    private WeakReference<Activity> activityReference;
    private CustomEventInterstitialListener interstitialListener;
    /**
     * Used when the server extras carry no "placementName"; a load that finds one replaces it for
     * later show calls.
     */
    private String placementName = "Interstitial";

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
        Map<String, Object> localExtras, Map<String, String> serverExtras) {

        // A non-Activity context fails at once, before any field is set.
        if (!(context instanceof Activity)) {
            customEventInterstitialListener.onInterstitialFailed
                    (MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        interstitialListener = customEventInterstitialListener;
        final Activity activity = (Activity)context;
        activityReference = new WeakReference<>(activity);

        // Get extras
        if (HyprMXHelper.hasValue(serverExtras, "placementName")) {
            placementName = HyprMXHelper.getValue(serverExtras, "placementName");
        }

        // Without a distributor ID nothing is initialized and the else branch reports a
        // configuration error.
        if (HyprMXHelper.hasValue(serverExtras, "distributorID")) {
            final String distributorId = HyprMXHelper.getValue(serverExtras, "distributorID");
            final String userId;

            // Only a String value is passed to resolveUserId; a missing value or any other type
            // falls back to a generated ID.
            Object userIdExtra = localExtras.get("userId");
            if (userIdExtra instanceof String) {
                 userId = HyprMXHelper.resolveUserId((String)userIdExtra, activityReference.get());
            } else {
                 userId = HyprMXHelper.generateUserId(activityReference.get());
            }

            // Shared by both initialize calls below; success loads the placement, and failure ends
            // this load with a configuration error.
            final HyprMXIf.HyprMXInitializationListener listener = new HyprMXIf.HyprMXInitializationListener() {
                @Override public void initializationComplete() {
                    Log.i("HyprMXInterstitial", "HyprMarketplace initialization complete.");
                    Placement placement = HyprMX.INSTANCE.getPlacement(placementName);
                    placement.setPlacementListener(HyprMXInterstitial.this);
                    placement.loadAd();
                }

                @Override public void initializationFailed() {
                    Log.i("HyprMXInterstitial", "HyprMarketplace initialization failed.");
                    interstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                }
            };

            // The SDK state is read and acted on from the UI thread.
            HyprMXHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (HyprMX.INSTANCE.getInitializationState()) {
                        case NOT_INITIALIZED:
                            HyprMX.INSTANCE.initialize(activity, distributorId, userId, HyprMXHelper.getConsentStatus(), listener);
                            HyprMXHelper.onInitializeCalled();
                            break;
                        case INITIALIZING:
                            // The running initialization has another load's listener, so this
                            // load checks the state again until it has finished.
                            Log.d("HyprMXInterstitial", "HyprMarketplace waiting for initialization complete before " +
                                    "loadAd is triggered.");
                            // Because this reposts the same Runnable, the whole switch runs again
                            // every 500 ms, with no limit on attempts.
                            new Handler(Looper.getMainLooper()).postDelayed(this, 500);
                            break;
                        // HyprMX is already up, so the placement loads without another initialize
                        // call.
                        case INITIALIZATION_COMPLETE:
                            Placement placement = HyprMX.INSTANCE.getPlacement(placementName);
                            placement.setPlacementListener(HyprMXInterstitial.this);
                            placement.loadAd();
                            break;
                        // A failed earlier initialization is retried with this load's listener,
                        // the same way as the first attempt.
                        case INITIALIZATION_FAILED:
                            HyprMX.INSTANCE.initialize(activity, distributorId, userId, HyprMXHelper.getConsentStatus(), listener);
                            HyprMXHelper.onInitializeCalled();
                            break;
                    }
                }
            });
        } else {
            Log.i("HyprMXInterstitial", "custom data configurable on the mopub website is invalid");
            interstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {
        HyprMXHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Activity is only checked for presence here; showAd is not given it.
                Activity activity = activityReference.get();
                if (activity == null) {
                    interstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
                    return;
                }

                Placement placement = HyprMX.INSTANCE.getPlacement(placementName);
                // When no ad is ready, for example after it expired, this reports no fill rather
                // than calling showAd.
                if (placement.isAdAvailable()) {
                    placement.showAd();
                } else {
                    interstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }

    @Override
    protected void onInvalidate() {
        // Not used
    }

    @Override
    public void onAdStarted(Placement placement) {
        interstitialListener.onInterstitialShown();
    }

    @Override
    public void onAdClosed(Placement placement, boolean rewarded) {
        // The rewarded flag is ignored, so every close maps to a plain dismissal.
        interstitialListener.onInterstitialDismissed();
    }

    @Override
    public void onAdDisplayError(Placement placement, HyprMXErrors error) {
        // Every display error maps to INTERNAL_ERROR, whatever HyprMX reports.
        interstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
    }

    @Override
    public void onAdAvailable(Placement placement) {
        Log.d("HyprMXInterstitial", "HyprMarketplace interstitial ad has been successfully loaded.");
        // A successful load is reported only through this callback, after placement.loadAd has
        // run.
        interstitialListener.onInterstitialLoaded();
    }

    @Override
    public void onAdNotAvailable(Placement placement) {
        Log.d("HyprMXInterstitial", "HyprMarketplace interstitial ad is not available.");
        interstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
    }

    @Override
    public void onAdExpired(Placement placement) {
        // Expiry is only logged and the listener is not told, so a later showInterstitial finds no
        // ad and reports NETWORK_NO_FILL.
        Log.d("HyprMXInterstitial", "HyprMarketplace interstitial ad has expired.");
    }
}
