/*
 * Robolectric tests for MainActivity's analytics, attribution, invite link, sharing and
 * push-message paths. Each test drives static MainActivity entry points, or calls the AppsFlyer
 * conversion listener directly, and then asserts on log lines recorded under each SDK's tag or on
 * JavaScript calls returned by TestRun.scripts. Timed behaviour is advanced with TestRun.idle and
 * idleFor instead of real waiting. Before each test, setUp resets the local broadcast manager
 * singleton, starts a fresh activity and clears the log buffer, so assertions see only what the
 * current test caused.
 */
package com.fenvidor.smash.wordstacks.crossword;

import static com.fenvidor.smash.wordstacks.crossword.MainActivity.checkUsOrganicUser;
import static com.fenvidor.smash.wordstacks.crossword.MainActivity.onEvent;
import static com.fenvidor.smash.wordstacks.crossword.MainActivity.sendTGAInfo;
import static com.fenvidor.smash.wordstacks.crossword.MainActivity.sendUserInfo;
import static com.fenvidor.smash.wordstacks.crossword.MainActivity.shareText;
import static com.fenvidor.smash.wordstacks.crossword.TestRun.idle;
import static com.fenvidor.smash.wordstacks.crossword.TestRun.idleFor;
import static com.fenvidor.smash.wordstacks.crossword.TestRun.logs;
import static com.fenvidor.smash.wordstacks.crossword.TestRun.scripts;
import static com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalManager.EVENT_ALL;
import static com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalManager.EVENT_LOG_TAG;
import static com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalManager.TYPE_APPSFLYER;
import static com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalManager.TYPE_FIREBASE;
import static com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalPrefs.getInviteCode;
import static com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalPrefs.getMediaSource;
import static com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalPrefs.getShareLink;
import static com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalPrefs.setInviteCode;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerLib;
import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalEvent;
import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalManager;
import com.fenvidor.smash.wordstacks.crossword.statistical.TypedListener;
import com.fenvidor.smash.wordstacks.crossword.statistical.appsflyer.AppsFlyerEvent;
import com.fenvidor.smash.wordstacks.crossword.statistical.thinking.ThinkingEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Analytics, attribution, invite link, sharing, push messages. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Log tags read through TestRun.logs; their lines hold calls such as "track ...", "logEvent
     * ..." and "trackEvent ...".
     */
    private static final String TD = "ThinkingAnalyticsSDK", FB = "FirebaseAnalytics", AF = "AppsFlyerLib";
    /**
     * Activity started in setUp; shared() reads the intents it started.
     */
    private MainActivity act;

    @Before
    public void setUp() throws Exception {
        // the broadcast manager outlives a test: drop it, with the receivers of earlier tests' activities
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // mInstance is private, so reflection must open it before it can be written.
        lbm.setAccessible(true);
        // The field is static, so the receiver is null; the next LocalBroadcastManager.getInstance
        // builds a new manager with no receivers.
        lbm.set(null, null);
        act = TestRun.start();
        // Clearing after start keeps start-up events out of the assertions; onEventDropsBadInput,
        // for example, expects completely empty tag logs.
        ShadowLog.clear();
    }

    /**
     * Lines are joined with "\n" so contains() can search every call at once, and the regex in
     * onEventUserPropertiesAndAfb can use [^\n]* to stay within one line.
     */
    private static String sent(String tag) {
        return String.join("\n", logs(tag));
    }

    /**
     * Scans every Thinking line and keeps the payload after the prefix from the latest match, so
     * repeated calls such as setSuperProperties report the newest JSON.
     */
    private static JSONObject last(String prefix) throws Exception {
        String json = null;
        for (String l : logs(TD)) {
            if (l.startsWith(prefix)) json = l.substring(prefix.length());
        }
        return new JSONObject(json);
    }

    private static String date(long ms) {
        // Formats milliseconds in the default locale and time zone; the tests compare against this
        // form, e.g. date(1000) is one second after the epoch in local time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(ms));
    }

    /**
     * Arguments are key, value pairs; an odd count throws at kv[i + 1]. The listener is called
     * synchronously, as AppsFlyer would on attribution.
     */
    private static void convert(String... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        AppsFlyerLib.getInstance().conversionListener.onConversionDataSuccess(m);
    }

    private String shared() {
        // Each call consumes one started intent, so every shareText() needs its own shared().
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the text of the intent wrapped in the chooser, not of the chooser itself.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    // Content + type extras reach MessageHandler, which reports them; missing type: nothing
    @Test
    public void pushMessageIsReported() {
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("content", "hi").putExtra("type", "gift")).setup();
        assertTrue(sent(FB).contains("logEvent push_message_open {content=hi, type=gift}"));
        assertTrue(sent(AF).contains("trackEvent push_message_open"));
        ShadowLog.clear();
        // The launch intent has no "type" extra, so nothing containing push_message_open may
        // appear under the event log tag.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("content", "hi")).setup();
        assertFalse(sent(EVENT_LOG_TAG).contains("push_message_open"));
    }

    // CashCrazy conversion (over af_status) stores invite code, non-organic, media source;
    // broadcast -> verifyAll tells the game the code once and clears it
    @Test
    public void firstLaunchTakesConversionData() {
        // Although af_status says Organic, the channel value wins, so the user is stored as
        // non-organic (0) along with the code and media source.
        convert("af_status", "Organic", "af_channel", "CashCrazy", "custom_share_code", "INV-4821", "media_source", "af_app_invites");
        assertEquals("INV-4821", getInviteCode());
        assertEquals(0, checkUsOrganicUser());
        assertEquals("af_app_invites", getMediaSource());
        // Running pending work delivers the broadcast; verifyAll consumes the invite code, which
        // leaves it empty.
        idle();
        assertEquals("", getInviteCode());
        // Moving past the 50 s fallback must not switch the user back to organic once conversion
        // data has arrived.
        idleFor(50000);
        assertEquals(0, checkUsOrganicUser());
        // After another activity is launched, exactly one setInviteCode call has been recorded,
        // carrying the code from the conversion.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(asList("window.NativeToJsFun.setInviteCode('INV-4821')"), scripts("setInviteCode"));
    }

    // af_status Non-organic / Organic set the organic flag
    @Test
    public void conversionStatusSetsOrganicFlag() {
        convert("af_status", "Non-organic", "media_source", "fb");
        assertEquals(0, checkUsOrganicUser());
        idle();
        // Each conversion, once idle has run, pushes one setOrganicUser call, so this list grows
        // in order.
        assertEquals(asList("window.NativeToJsFun.setOrganicUser(0)"), scripts("setOrganicUser"));
        convert("af_status", "Organic");
        assertEquals(1, checkUsOrganicUser());
        idle();
        assertEquals(asList("window.NativeToJsFun.setOrganicUser(0)", "window.NativeToJsFun.setOrganicUser(1)"),
                scripts("setOrganicUser"));
    }

    // No conversion data: the 50 s fallback marks organic and re-runs verifyAll; later launches act at once
    @Test
    public void fallbackAfter50sThenLaterLaunchesDoNotWait() {
        setInviteCode("X");
        // At 49 s the fallback has not fired: the flag is still -1, the code is untouched and no
        // script has been sent.
        idleFor(49000);
        assertEquals(-1, checkUsOrganicUser());
        assertEquals("X", getInviteCode());
        assertEquals(asList(), scripts("setOrganicUser"));
        // The next second reaches 50 s in total; the fallback marks organic (1), clears the code
        // and sends one setOrganicUser(1).
        idleFor(1000);
        assertEquals(1, checkUsOrganicUser());
        assertEquals("", getInviteCode());
        assertEquals(asList("window.NativeToJsFun.setOrganicUser(1)"), scripts("setOrganicUser"));
        setInviteCode("Y");
        // create() alone, with no idle, already clears the new code, because the organic flag is
        // known by now.
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals("", getInviteCode());
    }

    // TGA sends only coin_get_type, dollar_get_type, rv_show_type from the tag JSON
    @Test
    public void onEventTgaTracksChosenTagFields() throws Exception {
        // The tag JSON holds an extra key "x" that must not be copied.
        onEvent("tga", "lvl", "{\"coin_get_type\":\"c\",\"dollar_get_type\":\"d\",\"rv_show_type\":\"r\",\"x\":\"y\"}", 0);
        JSONObject t = last("track lvl ");
        assertEquals("c", t.getString("coin_get_type"));
        assertEquals("d", t.getString("dollar_get_type"));
        assertEquals("r", t.getString("rv_show_type"));
        assertFalse(t.has("x"));
    }

    // TGA_ADD, TGA_SET (last_login_new as date), TGA_SETONCE (first_open_new as date, key first, never 0), AFB;
    // The dates come as epoch seconds
    @Test
    public void onEventUserPropertiesAndAfb() {
        onEvent("TGA_ADD", "coins", "", 5);
        // 1700000000 is in seconds; the expected string is date(1700000000 * 1000).
        onEvent("TGA_SET", "last_login_new", "", 1700000000);
        onEvent("TGA_SET", "level", "", 7);
        onEvent("TGA_SETONCE", "first_open_new", "", 1600000000);
        // TGA_SETONCE sends this value as the string "3", while TGA_SET sends level as the number
        // 7.
        onEvent("TGA_SETONCE", "lang", "", 3);
        // A zero value under TGA_SETONCE is dropped, so five lines are expected for six calls.
        onEvent("TGA_SETONCE", "zero", "", 0);
        assertEquals(asList("user_add coins 5",
                "user_set {\"last_login_new\":\"" + date(1700000000000L) + "\"}",
                "user_set {\"level\":7}",
                "user_setOnce {\"first_open_new\":\"" + date(1600000000000L) + "\"}",
                "user_setOnce {\"lang\":\"3\"}"), logs(TD));
        onEvent("AFB", "af_win", "lv3", 2);
        // A value of -1 omits af_param_2; the value 2 above becomes af_param_2=2.
        onEvent("AFB", "af_lose", "lv4", -1);
        assertTrue(sent(FB).contains("logEvent af_win {af_param_1=lv3, af_param_2=2}"));
        assertTrue(sent(FB).contains("logEvent af_lose {af_param_1=lv4}"));
        String af = sent(AF);
        // The regex only requires af_param_2=2 on the same line as trackEvent af_win, without
        // fixing where the other parameter sits.
        assertTrue(af.matches("(?s).*trackEvent af_win \\{[^\n]*af_param_2=2.*")
                && af.contains("trackEvent af_lose {af_param_1=lv4}"));
    }

    // Empty platform or name, or malformed tag JSON, send nothing
    @Test
    public void onEventDropsBadInput() {
        onEvent("", "e", "", 1);
        onEvent("TGA_ADD", "", "", 1);
        // Platform "TGA" with tag text that is not valid JSON.
        onEvent("TGA", "e", "{bad", 1);
        assertEquals(asList(), logs(TD));
        assertEquals(asList(), logs(EVENT_LOG_TAG));
    }

    // Super properties: version, channel (media source), uid, advertising_id, dates + _new; empty input ignored
    @Test
    public void sendTgaInfoSetsSuperProperties() throws Exception {
        // Sets the media source that becomes the channel super property.
        convert("af_status", "Non-organic", "media_source", "fb");
        // User id 42 becomes the uid super property.
        sendUserInfo("{\"user_id\":42}");
        // Times here are expected as milliseconds (date(90000000)), unlike onEvent's seconds;
        // Firstpay_time keeps its key and also gains a lowercase firstpay_time_new, and lv passes
        // through as a number.
        sendTGAInfo("{\"regtime\":90000000,\"Firstpay_time\":1000,\"lv\":3}");
        JSONObject p = last("setSuperProperties ");
        assertEquals("1.6", p.getString("version"));
        assertEquals("fb", p.getString("channel"));
        assertEquals(42, p.getLong("uid"));
        assertFalse(p.getString("advertising_id").isEmpty());
        assertEquals(date(90000000), p.getString("regtime"));
        assertEquals(date(90000000), p.getString("regtime_new"));
        assertEquals(date(1000), p.getString("Firstpay_time"));
        assertEquals(date(1000), p.getString("firstpay_time_new"));
        assertEquals(3, p.getInt("lv"));
        ShadowLog.clear();
        // An empty argument makes no Thinking call at all.
        sendTGAInfo("");
        assertEquals(asList(), logs(TD));
    }

    // Invite link generated once (CashCrazy, custom_use_id, custom_share_code) and stored; customer id to AppsFlyer
    @Test
    public void sendUserInfoMakesInviteLinkOnce() {
        sendUserInfo("{\"user_id\":42,\"invite_code\":\"IC1\"}");
        String link = getShareLink();
        assertTrue(link, link.contains("af_channel=CashCrazy") && link.contains("custom_use_id=42")
                && link.contains("custom_share_code=IC1"));
        assertEquals("42", AppsFlyerLib.getInstance().customerUserId);
        // A second call keeps the first link but updates the AppsFlyer customer id to 43.
        sendUserInfo("{\"user_id\":43,\"invite_code\":\"IC2\"}");
        assertEquals(link, getShareLink());
        assertEquals("43", AppsFlyerLib.getInstance().customerUserId);
    }

    // shareText shares the store link, then the invite link once one exists
    @Test
    public void shareTextSharesStoredLink() {
        // With no invite link stored yet, the store page of the app's package is shared.
        shareText();
        assertEquals("https://play.google.com/store/apps/details?id=com.fenvidor.smash.wordstacks.crossword", shared());
        sendUserInfo("{\"user_id\":7,\"invite_code\":\"S7\"}");
        shareText();
        assertTrue(shared().contains("custom_share_code=S7"));
    }

    // Events reach each registered backend whose type matches (Thinking for default events once added)
    @Test
    public void managerSendsToMatchingBackends() {
        // The manager is a singleton, so backends registered here are the ones the activity set
        // up.
        StatisticalManager m = StatisticalManager.getInstance();
        Map<String, Object> p = new HashMap<>();
        p.put("k", "v");
        m.sendEvent(act, TYPE_FIREBASE, "fb_only", p);
        m.sendAllEvent(act, "to_all");
        // The string value is sent in a map keyed by the event name, giving {af_val=7}.
        m.sendEvent(act, TYPE_APPSFLYER, "af_val", "7");
        // Thinking is added only around the default event and removed again, so the registration
        // does not outlive this step.
        m.addEventAble(ThinkingEvent.getInstance());
        m.sendDefaultEvent(act, "dflt");
        m.removeEventAble(act, ThinkingEvent.getInstance());
        String fb = sent(FB), af = sent(AF);
        assertTrue(fb.contains("logEvent fb_only {k=v}") && !af.contains("fb_only"));
        assertTrue(fb.contains("logEvent to_all") && af.contains("trackEvent to_all"));
        assertTrue(af.contains("trackEvent af_val {af_val=7}")); // The value is sent
        assertTrue(sent(TD).contains("track dflt") && !fb.contains("dflt") && !af.contains("dflt"));
    }

    // Stopped backends get nothing; the logger sees events; sendEventCustom via TypedListener.create
    @Test
    public void managerStopLoggerAndCustom() {
        StatisticalManager m = StatisticalManager.getInstance();
        List<String> seen = new ArrayList<>();
        // Records type:name for every event, including those sent while backends are stopped.
        m.setLogger((t, n, map) -> seen.add(t + ":" + n));
        m.stopAllEvent(act);
        // Sent while stopped: the logger sees it under EVENT_ALL, but no backend logs it.
        m.sendAllEvent(act, "stopped");
        m.startAllEvent(act);
        m.sendEvent(act, TYPE_APPSFLYER, "af_only");
        // Detaching the logger keeps later sends from adding to seen.
        m.setLogger(null);
        assertFalse(sent(FB).contains("stopped") || sent(AF).contains("stopped"));
        assertTrue(sent(AF).contains("trackEvent af_only"));
        assertEquals(asList(EVENT_ALL + ":stopped", TYPE_APPSFLYER + ":af_only"), seen);
        List<StatisticalEvent> got = new ArrayList<>();
        // The callback receives each matching backend; only the AppsFlyer one matches
        // TYPE_APPSFLYER, so got holds exactly that instance.
        m.sendEventCustom(act, TypedListener.create(TYPE_APPSFLYER, (c, l, e, b) -> got.add(e)), new Bundle());
        assertEquals(asList(AppsFlyerEvent.getInstance()), got);
    }
}
