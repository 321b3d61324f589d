/*
 * Implements OfferWall on the Tapjoy SDK. attach() connects the SDK if needed and then requests
 * one offerwall placement. Closing that placement or finishing one of its videos queries the
 * currency balance, and a positive balance is passed to the attached OfferRewardListener. Balance
 * and spend results are posted to a main-looper Handler, so listeners and SpendCallbacks run on
 * the main thread. After detach() drops the listener and activity, balance replies still arrive
 * but reach no one.
 */
package com.fenvidor.smash.wordstacks.crossword.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;
import com.fenvidor.smash.wordstacks.crossword.WordCrossApp;
import com.fenvidor.smash.wordstacks.crossword.utils.Logger2;

import java.util.Hashtable;

public class TapjoyOfferWall implements TJGetCurrencyBalanceListener, TJPlacementVideoListener,OfferWall {

    private Activity activity;
    private OfferRewardListener listener;
    private TJPlacement placement;
    /**
     * Bound to the main looper in the constructor, so every post from SDK callbacks runs on the UI
     * thread, whichever thread Tapjoy used.
     */
    private Handler handler;

    public TapjoyOfferWall() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void attach(Activity activity, OfferRewardListener listener) {
        this.activity = activity;
        this.listener = listener;
        if (Tapjoy.isConnected()) {
            loadPlacement(activity);
        } else {
            connect(activity);
        }
    }

    /**
     * On failure nothing is retried and placement stays null, so showOffer() falls back to the
     * toast until attach() is called again.
     */
    private void connect(Activity activity) {
        Hashtable<String, String> connectFlags = new Hashtable<>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
        Tapjoy.connect(activity.getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                Logger2.log("TapjoyOfferController", "onConnectSuccess");
                // Uses the activity captured by connect(), not the field, so a success after
                // detach() still loads the placement with that activity.
                loadPlacement(activity);
            }

            @Override
            public void onConnectFailure() {
                Logger2.log("TapjoyOfferController", "onConnectFailure");
            }
        });
    }

    private void loadPlacement(Activity activity) {
        Tapjoy.setActivity(activity);
        // Each load replaces the field, so calling attach() again while connected requests a new
        // placement and drops the reference to the old one.
        placement = Tapjoy.getPlacement("smash_android_offerwall", new TJPlacementListener() {

            @Override
            public void onRequestSuccess(TJPlacement placement) {
                Logger2.log("TapjoyOfferController", "onRequestSuccess for placement " + placement.getName());

                if (!placement.isContentAvailable()) {
                    Logger2.log("TapjoyOfferController", "No Offerwall content available");
                }
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                Logger2.log("TapjoyOfferController", "Offerwall error: " + error.message);
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                Logger2.log("TapjoyOfferController", "onContentReady for placement " + placement.getName());
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                Logger2.log("TapjoyOfferController", "onContentShow for placement " + placement.getName());
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                Logger2.log("TapjoyOfferController", "onContentDismiss for placement " + placement.getName());
                // Closing the wall re-reads the balance so that credits earned inside it reach the
                // listener.
                queryBalance();
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

            }

            @Override
            public void onClick(TJPlacement placement) {
                Logger2.log("TapjoyOfferController", "onClick for placement " + placement.getName());
            }
        });
        // Registering this object makes onVideoComplete() another trigger for queryBalance().
        placement.setVideoListener(this);
        placement.requestContent();
    }

    @Override
    public void showOffer(int uid) {
        // isContentReady() stays false until the requested content has loaded, so an early call
        // shows the toast instead.
        if (placement != null && placement.isContentReady()) {
            // A uid of 0 or below leaves any user id set earlier unchanged.
            if (uid > 0) {
                Tapjoy.setUserID(String.valueOf(uid));
            }
            placement.showContent();
        }else{
            Toast.makeText(WordCrossApp.getContext(),"offer empty,retry later",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void queryBalance() {
        // While disconnected this does nothing, and no failure is reported.
        if (Tapjoy.isConnected()) {
            Tapjoy.getCurrencyBalance(this);
        }
    }

    @Override
    public void spendCurrency(int credit, SpendCallback callback) {
        Tapjoy.spendCurrency(credit, new TJSpendCurrencyListener() {
            @Override
            public void onSpendCurrencyResponse(String currencyName, int balance) {
                // The returned balance and currency name are ignored, and only the success signal
                // is forwarded.
                handler.post(() -> notifySuccess(callback));
            }

            private void notifySuccess(SpendCallback cb) {
                if (cb != null) {
                    cb.onSpendSuccess();
                }
            }

            @Override
            public void onSpendCurrencyResponseFailure(String error) {
                handler.post(() -> notifyFailure(callback));
            }

            private void notifyFailure(SpendCallback cb) {
                if (cb != null) {
                    cb.onSpendFailure();
                }
            }
        });
    }

    @Override
    public void detach() {
        // The placement is not cleared here, so showOffer() after detach() can still show it if it
        // is ready.
        listener = null;
        this.activity = null;
        Tapjoy.setActivity(null);
    }

    @Override
    public void onVideoStart(TJPlacement placement) {
        Logger2.log("TapjoyOfferController", "onVideoStart for placement " + placement.getName());
    }

    @Override
    public void onVideoError(TJPlacement placement, String error) {
        Logger2.log("TapjoyOfferController", "onVideoError for placement " + placement.getName());
    }

    @Override
    public void onVideoComplete(TJPlacement placement) {
        Logger2.log("TapjoyOfferController", "onVideoComplete for placement " + placement.getName());
        queryBalance();
    }

    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        Logger2.log("TapjoyOfferController", "onGetCurrencyBalanceResponse for placement " + currencyName + ",balance" + balance);
        handler.post(() -> notifyReward(balance));
    }

    /**
     * The balance is passed whole, so two queries with no spend between them report, for example,
     * 150 twice. A balance of 0 or less calls nothing.
     */
    private void notifyReward(int balance) {
        // The listener is cleared on detach while a balance response may still arrive
        if (balance > 0 && listener != null) {
            listener.onOfferRewardEnable(balance);
        }
    }

    /**
     * Failures are dropped, so the listener hears nothing for that query.
     */
    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {

    }
}
