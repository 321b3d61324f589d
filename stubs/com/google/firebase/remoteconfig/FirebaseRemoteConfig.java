// Stand-in for Firebase Remote Config (the real SDK is not available here): defaults from the XML resource,
// fetched values from a local JSON file named by the system property firebase.remoteconfig.backend.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Defaults and fetched values sit in two maps, and each successful load replaces its map whole.
 * Firebase fetches from its servers and throttles fetches by the minimum fetch interval; here,
 * fetchAndActivate reads the local file on every call and never consults the stored settings.
 */
public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    public static final String BACKEND_PROPERTY = "firebase.remoteconfig.backend";

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private volatile Map<String, String> defaults = new HashMap<>();
    private volatile Map<String, String> active = new HashMap<>();
    public volatile FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    // Reads <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>.
    public Task<Void> setDefaultsAsync(int xmlResId) {
        // The returned task is already complete when this method returns, while Firebase completes
        // it asynchronously.
        Task<Void> task = new Task<>();
        Map<String, String> map = new HashMap<>();
        XmlResourceParser parser = null;
        try {
            parser = app.getApplicationContext().getResources().getXml(xmlResId);
            String tag = null, key = null, value = null;
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (ev == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (ev == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        map.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
            defaults = map;
            task.setResult(null);
        } catch (Exception e) {
            Log.w(TAG, "setDefaultsAsync failed", e);
            task.setException(e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return task;
    }

    // Succeeds (true) and activates only when the backend file holds values; otherwise the task fails.
    public Task<Boolean> fetchAndActivate() {
        Task<Boolean> task = new Task<>();
        try {
            String path = System.getProperty(BACKEND_PROPERTY);
            if (path == null || path.isEmpty()) {
                throw new IOException("no remote config backend: system property " + BACKEND_PROPERTY + " is not set");
            }
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            if (json.length() == 0) {
                throw new IOException("remote config backend " + path + " holds no values");
            }
            Map<String, String> fetched = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                fetched.put(key, String.valueOf(json.get(key)));
            }
            active = fetched;
            Log.i(TAG, "fetchAndActivate activated " + fetched.keySet());
            task.setResult(true);
        } catch (Exception e) {
            Log.w(TAG, "fetchAndActivate failed: " + e);
            task.setException(e);
        }
        return task;
    }

    public String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
