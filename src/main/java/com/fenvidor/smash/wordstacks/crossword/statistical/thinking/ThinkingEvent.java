/*
 * Forwards events and user properties to the ThinkingData SDK through an eagerly created
 * singleton. init must run before any other call, because every method uses the sdk field that
 * init sets. onSendEvent builds JSON properties from the map, adds the value under the event name,
 * and tracks the event unless the inherited statisticalStopped flag is set. The user-property and
 * super-property methods hand their arguments straight to the SDK.
 */
package com.fenvidor.smash.wordstacks.crossword.statistical.thinking;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalEvent;
import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalManager;
import com.fenvidor.smash.wordstacks.crossword.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * ThinkingData backend: events, user properties and super properties.
 */
public class ThinkingEvent extends StatisticalEvent {

    private final static ThinkingEvent mInstance = new ThinkingEvent();

    private ThinkingAnalyticsSDK sdk;

    public static ThinkingEvent getInstance() {
        return mInstance;
    }

    private ThinkingEvent() {
    }

    public void init(Application application) {
        sdk = ThinkingAnalyticsSDK.sharedInstance(application, "YOUR_THINKING_APP_ID", "YOUR_THINKING_SERVER_URL");
    }

    @Override
    public void onSendEvent(Context context, @NonNull String name, @Nullable Object value, @Nullable Map<String, Object> map) {
        if (statisticalStopped) {
            return;
        }
        // new JSONObject(map) builds its own object from the entries, so the put below does not
        // touch the caller's map. A null map starts from an empty object.
        JSONObject properties = map == null ? new JSONObject() : new JSONObject(map);
        if (value != null) {
            // The value replaces any map entry with the event's name; for example, "win" with map
            // {win: 0} and value 2 tracks {"win":2}.
            put(properties, name, value);
        }
        sdk.track(name, properties);
    }

    public void userAdd(String key, Number value) {
        sdk.user_add(key, value);
    }

    public void userSet(String key, Object value) {
        // user_set takes a JSON object, so the single pair is wrapped as {key: value}.
        sdk.user_set(put(new JSONObject(), key, value));
    }

    public void userSetOnce(String key, Object value) {
        sdk.user_setOnce(put(new JSONObject(), key, value));
    }

    public void userSetJson(JSONObject properties) {
        sdk.user_set(properties);
    }

    public void userSetOnceJson(JSONObject properties) {
        sdk.user_setOnce(properties);
    }

    public void setSuperProperties(JSONObject properties) {
        sdk.setSuperProperties(properties);
    }

    /**
     * A JSONException, for example from a non-finite number, is logged and swallowed. The caller
     * always gets json back, possibly without the pair.
     */
    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger2.error("ThinkingEvent", e);
        }
        return json;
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
        return StatisticalManager.TYPE_THINKING;
    }

    @Override
    public void logPurchase(Context context, BigDecimal revenue, Currency currency) {
        // Both pairs go into one object, for example {"revenue":0.99,"currency":"USD"}, which is
        // tracked under the event name "purchase".
        JSONObject properties = put(new JSONObject(), "revenue", revenue);
        sdk.track("purchase", put(properties, "currency", currency.getCurrencyCode()));
    }
}
