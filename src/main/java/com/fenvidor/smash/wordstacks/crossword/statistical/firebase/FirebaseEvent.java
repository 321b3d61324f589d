/*
 * Forwards analytics events to Firebase Analytics through a lazily created singleton. onSendEvent
 * flattens the parameter map into a Bundle of strings, adds the single value under the event's own
 * name, and logs the event unless the inherited statisticalStopped flag is set. stopStatistical
 * sets that flag and startStatistical clears it. Purchases go out as a "purchase" event with a
 * double value and an ISO currency code.
 */
package com.fenvidor.smash.wordstacks.crossword.statistical.firebase;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalEvent;
import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * Firebase Analytics backend. Parameters are sent as strings.
 */
public class FirebaseEvent extends StatisticalEvent {

    private static FirebaseEvent mInstance;

    private final FirebaseAnalytics analytics;

    /**
     * Synchronized, so concurrent first calls build only one instance. The application passed on
     * any later call is ignored.
     */
    public static synchronized FirebaseEvent getInstance(Application application) {
        if (mInstance == null) {
            mInstance = new FirebaseEvent(application);
        }
        return mInstance;
    }

    private FirebaseEvent(Application application) {
        analytics = FirebaseAnalytics.getInstance(application);
    }

    @Override
    public void onSendEvent(Context context, @NonNull String name, @Nullable Object value, @Nullable Map<String, Object> map) {
        if (statisticalStopped) {
            return;
        }
        Bundle params = new Bundle();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // String.valueOf turns a null map value into the text "null" instead of dropping
                // the entry.
                params.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (value != null) {
            // This is put after the map, so it replaces a map entry of the same key; for example,
            // name "level", map {level: 3} and value 5 log level="5".
            params.putString(name, String.valueOf(value));
        }
        analytics.logEvent(name, params);
    }

    @Override
    public void startStatistical(Context context) {
        statisticalStopped = false;
    }

    @Override
    public void stopStatistical(Context context) {
        statisticalStopped = true;
    }

    @Override
    public int getType() {
        return StatisticalManager.TYPE_FIREBASE;
    }

    @Override
    public void logPurchase(Context context, BigDecimal revenue, Currency currency) {
        Bundle params = new Bundle();
        params.putDouble("value", revenue.doubleValue());
        params.putString("currency", currency.getCurrencyCode());
        analytics.logEvent("purchase", params);
    }
}
