// Stand-in for the AppsFlyer SDK's entry point (the real SDK is not available here): keeps what the app sets and logs what it would send.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    // Test hook: answers the conversion listener only with data a test gives it (never called from here).
    public AppsFlyerConversionListener conversionListener;
    public String customerUserId;
    public String oneLinkId;
    public String devKey;
    public boolean waitForCustomerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public void startTracking(Application application, String devKey) {
        this.devKey = devKey;
        Log.i(TAG, "startTracking devKey=" + devKey + (waitForCustomerUserId && customerUserId == null ? " (waiting for customer user id)" : ""));
    }

    public void setAppInviteOneLink(String oneLinkId) {
        this.oneLinkId = oneLinkId;
    }

    public void setDebugLog(boolean debug) {
        Log.i(TAG, "setDebugLog " + debug);
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    public void trackEvent(Context context, String name, Map<String, Object> values) {
        Log.i(TAG, "trackEvent " + name + " " + values);
    }

    public void setCustomerIdAndTrack(String customerUserId, Context context) {
        this.customerUserId = customerUserId;
        Log.i(TAG, "setCustomerIdAndTrack " + customerUserId);
    }

    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                              String price, String currency, HashMap<String, String> params) {
        Log.i(TAG, "validateAndTrackInAppPurchase price=" + price + " " + currency + " params=" + params
                + " purchaseData=" + purchaseData + " signature=" + signature);
    }
}
