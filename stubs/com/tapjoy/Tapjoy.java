// Stand-in for the Tapjoy SDK entry point (the real SDK is not available here): connect, placements and a currency ledger.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class Tapjoy {
    private static final String TAG = "Tapjoy";
    // Test hooks: the ledger starts at 0 and a test credits it (Tapjoy.balance += n).
    public static int balance;
    public static String currencyName = "currency";
    public static boolean connected;
    public static String sdkKey;
    public static String userId;
    public static Activity activity;
    public static TJConnectListener connectListener;
    public static final Map<String, TJPlacement> placements = new HashMap<>();

    public static void reset() {
        balance = 0;
        connected = false;
        sdkKey = userId = null;
        activity = null;
        connectListener = null;
        placements.clear();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * The real SDK connects to Tapjoy's servers and can fail, but this stub only logs the flags
     * and always reports success later on the main looper.
     */
    public static void connect(Context context, String key, Hashtable<String, String> flags, TJConnectListener listener) {
        Log.i(TAG, "connect sdkKey=" + key + " flags=" + flags);
        sdkKey = key;
        connectListener = listener;
        post(() -> {
            connected = true;
            if (listener != null) {
                listener.onConnectSuccess();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        TJPlacement placement = new TJPlacement(name, listener);
        placements.put(name, placement);
        return placement;
    }

    public static void setUserID(String id) {
        Log.i(TAG, "setUserID " + id);
        userId = id;
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        Log.i(TAG, "getCurrencyBalance");
        post(() -> {
            if (!connected) {
                listener.onGetCurrencyBalanceResponseFailure("not connected");
            } else {
                listener.onGetCurrencyBalanceResponse(currencyName, balance);
            }
        });
    }

    /**
     * The real SDK spends on Tapjoy's servers, but this stub checks and deducts the local balance
     * field instead.
     */
    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        Log.i(TAG, "spendCurrency " + amount);
        post(() -> {
            if (!connected) {
                listener.onSpendCurrencyResponseFailure("not connected");
            } else if (amount > balance) {
                listener.onSpendCurrencyResponseFailure("balance " + balance + " is less than " + amount);
            } else {
                balance -= amount;
                listener.onSpendCurrencyResponse(currencyName, balance);
            }
        });
    }
}
