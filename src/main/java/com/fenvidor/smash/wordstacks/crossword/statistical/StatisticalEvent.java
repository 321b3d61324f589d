/*
 * Base class for one analytics backend: each public sendEvent overload funnels into one private
 * method that writes a debug line naming the backend and event, then hands the call to the
 * subclass's onSendEvent. Subclasses report a type constant that isNeedSend compares with a
 * requested type, and own the statisticalStopped flag that their start and stop methods toggle.
 */
package com.fenvidor.smash.wordstacks.crossword.statistical;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public abstract class StatisticalEvent {

    /**
     * The base class never reads this flag, so a subclass must check it itself in onSendEvent to
     * honour a stop.
     */
    protected boolean statisticalStopped = false;

    public final void sendEvent(Context context, String name) {
        sendEvent(context, name, null, null);
    }

    public final void sendEvent(Context context, String name, Object value) {
        sendEvent(context, name, value, null);
    }

    public final void sendEvent(Context context, String name, Map<String, Object> map) {
        sendEvent(context, name, null, map);
    }

    /**
     * Only name and map reach the debug log; a single value is passed on to onSendEvent but not
     * logged.
     */
    private void sendEvent(Context context, @NonNull String name, @Nullable Object value, @Nullable Map<String, Object> map) {
        if (map == null) {
            Log.d(StatisticalManager.EVENT_LOG_TAG, getTypeName() + "=Name:" + name);
        } else {
            Log.d(StatisticalManager.EVENT_LOG_TAG, getTypeName() + "=Name:" + name + " map:" + map.toString());
        }

        onSendEvent(context, name, value, map);
    }

    public abstract void onSendEvent(Context context, @NonNull String name, @Nullable Object value, @Nullable Map<String, Object> map);

    public abstract void startStatistical(Context context);

    public abstract void stopStatistical(Context context);

    public abstract int getType();

    public abstract void logPurchase(Context context, BigDecimal revenue, Currency currency);

    /**
     * Matching is by equality, not bit mask: a combined request such as TYPE_APPSFLYER |
     * TYPE_FIREBASE (0x05) matches neither backend, so only EVENT_ALL or the exact type selects
     * this one.
     */
    public final boolean isNeedSend(int type) {
        return type == StatisticalManager.EVENT_ALL || type == getType();
    }

    /**
     * Maps the subclass type to a log label; any type outside the four constants is labelled
     * "unknown".
     */
    private String getTypeName() {
        switch (getType()) {
            case StatisticalManager.TYPE_APPSFLYER:
                return "AppsFlyer";
            case StatisticalManager.TYPE_FIREBASE:
                return "Firebase";
            case StatisticalManager.TYPE_FACEBOOK:
                return "Facebook";
            case StatisticalManager.TYPE_THINKING:
                return "Thingking";
            default:
                return "unknown";
        }
    }
}
