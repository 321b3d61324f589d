/*
 * Robolectric tests for remote config delivery to the JavaScript side, device id and country,
 * network status, the organic flag, and the store, mail and URL intents. Remote config answers
 * come from a temporary JSON file whose path is placed in FirebaseRemoteConfig.BACKEND_PROPERTY.
 * reset clears that property and the update callback before each test, so a test that sets no
 * backend sees a failed fetch. Results are read from scripts that start with the JS prefix, from
 * shared preferences, and from the next activity the application started.
 */
package com.fenvidor.smash.wordstacks.crossword;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenvidor.smash.wordstacks.crossword.c.PrefsStore;
import com.fenvidor.smash.wordstacks.crossword.c.RemoteConfigManager;
import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalPrefs;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Remote config, device and network calls, organic flag, store, mail, links, version. */
@RunWith(RobolectricTestRunner.class)
public class ConfigDeviceTest {
    /**
     * Prefix of every setter call; the setter name and its argument follow, e.g. JS +
     * "ErrorCount('7')".
     */
    static final String JS = "window.NativeToJsFun.set";

    @Before
    public void reset() {
        System.clearProperty(FirebaseRemoteConfig.BACKEND_PROPERTY);
        RemoteConfigManager.getInstance().setOnUpdated(null);
    }

    static void backend(String json) throws Exception {
        // The file is deleted on exit; calling backend again only repoints the property, as
        // failedFetchAndBlank does between two fetches.
        File f = File.createTempFile("config", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), json.getBytes(UTF_8));
        System.setProperty(FirebaseRemoteConfig.BACKEND_PROPERTY, f.getPath());
    }

    static List<String> sets() {
        // Keeps only the setter calls, dropping any other scripts the activity ran.
        return TestRun.scripts().stream().filter(s -> s.startsWith(JS)).collect(toList());
    }

    static long freezeTime(Context c) {
        // Returns 0 when freeze_time was never written; a successful fetch leaves it above 0, a
        // failed one leaves it at 0.
        return c.getSharedPreferences("game_settings", 0).getLong("freeze_time", 0);
    }

    static Intent next() {
        // Each call consumes one started intent from the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test // A fetch at start is cached, escaped and sent to JS; fetch time recorded
    public void remoteConfig() throws Exception {
        // The ad_config value holds double quotes, single quotes and a newline, which must each
        // arrive backslash-escaped inside the single-quoted JS argument.
        backend(new JSONObject().put("ad_config", "{\"a\":'b'\n}").put("error_count", "7").toString());
        MainActivity a = TestRun.start();
        List<String> s = sets();
        assertEquals(15, s.size());
        assertTrue(s.contains(JS + "Adconfig('{\\\"a\\\":\\'b\\'\\n}')"));
        assertTrue(s.contains(JS + "ErrorCount('7')"));
        assertTrue(s.contains(JS + "HintLevel('{}')")); // default from R.xml.remote_config_defaults
        // The stored copy keeps the raw, unescaped text.
        assertEquals("{\"a\":'b'\n}", PrefsStore.getAdConfig());
        assertTrue(freezeTime(a) > 0);
    }

    @Test // Defaults from the XML; a failed fetch sends none; a blank value keeps the earlier one
    public void failedFetchAndBlank() throws Exception {
        MainActivity a = TestRun.start();
        // With no backend property the fetch fails: no setter is sent and no fetch time is stored.
        assertTrue(sets().isEmpty());
        assertEquals(0, freezeTime(a));
        assertEquals("{}", PrefsStore.getHintLevelReward());
        backend("{\"hint_level\":\"H\"}");
        RemoteConfigManager.getInstance().fetch(null);
        TestRun.idle();
        // The second fetch returns a blank hint_level, which must not replace "H".
        backend("{\"hint_level\":\"\"}");
        RemoteConfigManager.getInstance().fetch(null);
        TestRun.idle();
        assertEquals("H", PrefsStore.getHintLevelReward());
        // Two matches show that each fetch resends the kept value.
        assertEquals(2, sets().stream().filter(s -> s.equals(JS + "HintLevel('H')")).count());
    }

    static String storedId(SharedPreferences p) throws InterruptedException {
        // The id may be written after start returns, so this polls up to 250 times at 20 ms (about
        // 5 s) and returns null if it never appears.
        for (int i = 0; i < 250 && !p.contains("device_id"); i++) {
            Thread.sleep(20);
        }
        return p.getString("device_id", null);
    }

    @Test // Device id: advertising id, else the B/C ids, else a fresh UUID
    public void deviceId() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        shadowOf(c.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        TestRun.start();
        SharedPreferences p = c.getSharedPreferences("widget_base_utils_lib", 0);
        String id = storedId(p);
        // ANDROID_ID "a1" yields a B prefix followed by 40 uppercase hex characters.
        assertTrue(id, id.matches("B[0-9A-F]{40}"));
        JSONObject j = new JSONObject(MainActivity.getDeviceID());
        assertEquals(id, j.getString("device_id"));
        assertEquals("US", j.getString("country"));
        // With the stored id cleared, getDeviceID falls back to a UUID; fromString throws if the
        // value is not one.
        p.edit().clear().commit();
        UUID.fromString(new JSONObject(MainActivity.getDeviceID()).getString("device_id"));
        Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TestRun.start();
        assertTrue(storedId(p).matches("C[0-9A-F]{40}"));
    }

    static NetworkInfo net(int type) {
        // A connected network of the given type, for setting as the active network.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test // 0 offline, 1 Wi-Fi, 4 known mobile class, 0 unknown one
    public void netStatus() {
        MainActivity a = TestRun.start();
        ShadowConnectivityManager cm = shadowOf(a.getSystemService(ConnectivityManager.class));
        ShadowTelephonyManager tm = shadowOf(a.getApplicationContext().getSystemService(TelephonyManager.class));
        cm.setActiveNetworkInfo(null);
        assertEquals(0, MainActivity.getNetWorkStatus());
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI));
        assertEquals(1, MainActivity.getNetWorkStatus());
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE));
        // A mobile connection reports by network class: EDGE gives 4, NR is not mapped and gives
        // 0.
        tm.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(4, MainActivity.getNetWorkStatus());
        tm.setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        assertEquals(0, MainActivity.getNetWorkStatus());
    }

    @Test // -1 before attribution, then 0 or 1
    public void organic() {
        MainActivity a = TestRun.start();
        assertEquals(-1, MainActivity.checkUsOrganicUser());
        // saveNatUser(false) stores non-organic (0), true stores organic (1).
        StatisticalPrefs.saveNatUser(a, false);
        assertEquals(0, MainActivity.checkUsOrganicUser());
        StatisticalPrefs.saveNatUser(a, true);
        assertEquals(1, MainActivity.checkUsOrganicUser());
    }

    @Test // Web page without a store app, else the store page of the app's package
    public void store() {
        MainActivity a = TestRun.start();
        String page = "details?id=" + a.getPackageName();
        // No app resolves the market intent yet, so the web page is opened.
        MainActivity.openStore();
        assertEquals("https://play.google.com/store/apps/" + page, next().getDataString());
        Intent m = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "store";
        ri.activityInfo.name = "Store";
        // Registering a resolver for the market URI makes openStore choose it on the next call.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(m, ri);
        MainActivity.openStore();
        assertEquals(m.getDataString(), next().getDataString());
    }

    @Test // Mail with the system and user id; label ID for organic 0, Id otherwise
    public void email() {
        MainActivity a = TestRun.start();
        // Sets user id 42, which the mail body reports.
        MainActivity.sendUserInfo("{\"user_id\":42}");
        MainActivity.openEmail();
        Intent i = next();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("mailto", i.getScheme());
        String t = i.getStringExtra(Intent.EXTRA_TEXT);
        // Before attribution the label is "Id"; once the user is stored as non-organic it becomes
        // "ID".
        assertTrue(t, t.contains("System : Android") && t.contains("Id : 42"));
        StatisticalPrefs.saveNatUser(a, false);
        MainActivity.openEmail();
        assertTrue(next().getStringExtra(Intent.EXTRA_TEXT).contains("ID : 42"));
    }

    @Test
    public void url() {
        TestRun.start();
        MainActivity.openUrl("https://example.com/a");
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://example.com/a", i.getDataString());
    }

    @Test
    public void version() {
        TestRun.start();
        assertEquals("1.6", MainActivity.getAppVersion());
        // Called only to check that it returns without throwing.
        MainActivity.getaaa();
    }
}
