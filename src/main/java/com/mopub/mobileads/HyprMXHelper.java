/*
 * Supplies helpers for a HyprMX ad adapter: null-safe reads of server extras, a persistent user id
 * when none is given, posting work to the main thread, and a fixed unknown consent status.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hyprmx.android.sdk.consent.ConsentStatus;

import java.util.Map;
import java.util.UUID;

// Helpers for the HyprMX MoPub adapter (HyprMXInterstitial).
public class HyprMXHelper {
    private static final String PREFS = "hyprmx_prefs";
    private static final String KEY_USER_ID = "hyprUserId";

    public static boolean hasValue(Map<String, String> extras, String key) {
        // An empty string counts as absent here, whereas getValue returns it unchanged.
        return extras != null && !TextUtils.isEmpty(extras.get(key));
    }

    public static String getValue(Map<String, String> extras, String key) {
        return extras == null ? null : extras.get(key);
    }

    public static String resolveUserId(String userId, Context context) {
        // A null or empty id is replaced by the stored generated one, so the same device keeps one
        // id across loads.
        return TextUtils.isEmpty(userId) ? generateUserId(context) : userId;
    }

    // A random id, stored so that later loads reuse it.
    public static synchronized String generateUserId(Context context) {
        // The method is synchronized so two first calls cannot store different ids. apply() writes
        // to disk later, but the in-memory preferences return the new id at once.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread r runs before this method returns; from any other thread it is
            // queued and runs later.
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    // The app collects no consent.
    public static ConsentStatus getConsentStatus() {
        return ConsentStatus.CONSENT_STATUS_UNKNOWN;
    }

    public static void onInitializeCalled() {
        Log.d("HyprMXHelper", "HyprMX initialize called");
    }
}
