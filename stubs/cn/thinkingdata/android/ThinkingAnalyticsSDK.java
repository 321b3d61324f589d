// Stand-in for the ThinkingData SDK (the real SDK is not available here): logs what it would send; events carry the super properties.
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();

    private final JSONObject superProperties = new JSONObject();

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK sdk = INSTANCES.get(appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK();
            INSTANCES.put(appId, sdk);
            Log.i(TAG, "sharedInstance appId=" + appId + " serverUrl=" + serverUrl);
        }
        return sdk;
    }

    // Test hook: the super properties set so far (added to every tracked event).
    public synchronized JSONObject getSuperProperties() {
        return superProperties;
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
        Log.i(TAG, "setSuperProperties " + superProperties);
    }

    /**
     * track here only writes the event, with the super properties merged in, to the log; the real
     * SDK also sends events to its server.
     */
    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject sent = merge(merge(new JSONObject(), superProperties), properties);
        Log.i(TAG, "track " + eventName + " " + sent);
    }

    public void user_add(String property, Number value) {
        Log.i(TAG, "user_add " + property + " " + value);
    }

    public void user_set(JSONObject properties) {
        Log.i(TAG, "user_set " + properties);
    }

    public void user_setOnce(JSONObject properties) {
        Log.i(TAG, "user_setOnce " + properties);
    }

    private static JSONObject merge(JSONObject into, JSONObject from) {
        if (from != null) {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String key = it.next();
                try {
                    into.put(key, from.opt(key));
                } catch (JSONException ignored) {
                }
            }
        }
        return into;
    }
}
