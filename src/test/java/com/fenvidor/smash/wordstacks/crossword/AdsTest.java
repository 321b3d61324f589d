/*
 * Drives the ad flow through MainActivity's static entry points as the JavaScript game calls them,
 * against MoPub and SDK doubles on the test classpath. It checks the scripts sent back to the
 * game, the log lines those doubles write, the show counters and the analytics events. TestRun
 * starts the app and advances the main looper with idle and idleFor. The doubles expose static
 * fill switches, loaded units, the rewarded listener and play or show durations. Because that
 * state and MainActivity's showing flag are static, reset() clears all of it before each test.
 */
package com.fenvidor.smash.wordstacks.crossword;

import static com.fenvidor.smash.wordstacks.crossword.TestRun.idle;
import static com.fenvidor.smash.wordstacks.crossword.TestRun.idleFor;
import static com.fenvidor.smash.wordstacks.crossword.TestRun.logs;
import static com.fenvidor.smash.wordstacks.crossword.TestRun.scripts;
import static java.util.Arrays.asList;
import static java.util.Collections.singleton;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;

import com.fenvidor.smash.wordstacks.crossword.ads.analytics.AdEventReporter;
import com.fenvidor.smash.wordstacks.crossword.ads.config.AdShowPrefs;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.network.ImpressionsEmitter;
import com.tapjoy.TestAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Ads through MainActivity's static calls, as the JS game makes them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * These are the unit ids and the log tag that the assertions match inside log lines.
     */
    static final String RV = "YOUR_MOPUB_AD_UNIT_ID", INTER = "YOUR_INTERSTITIAL_AD_UNIT_ID",
            RI = "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID", AF = "AppsFlyerLib";

    @Before
    public void reset() throws Exception {
        // isShowingAds is private and static, so it is reset by reflection. pendingLoadShowsOnFill
        // ends with an ad still showing, and without this reset that flag would carry into the
        // next test.
        Field showing = MainActivity.class.getDeclaredField("isShowingAds");
        showing.setAccessible(true);
        showing.set(null, false);
        MoPub.initialized = false;
        MoPubInterstitial.fill = true;
        MoPubRewardedVideos.fill = true;
        MoPubRewardedVideos.loaded.clear();
        ImpressionsEmitter.listeners.clear();
        AdEventReporter.clearCounters();
    }

    /**
     * Returns the log lines under the tag that contain part, in the order they were logged.
     */
    static List<String> find(String tag, String part) {
        return logs(tag).stream().filter(s -> s.contains(part)).collect(toList());
    }

    /** The sendReward codes the game received, in order. */
    static List<String> rewards() {
        // Keeps one optionally negative digit before the closing parenthesis, so
        // "...sendReward(-1)" gives "-1".
        return scripts().stream().filter(s -> s.contains("sendReward("))
                .map(s -> s.replaceAll(".*sendReward\\((-?\\d)\\).*", "$1")).collect(toList());
    }

    static MoPubRewardedVideoListener rv() {
        return MoPubRewardedVideos.listener;
    }

    /**
     * Starts the app with both formats unfilled and gives the startup preloads a second to run and
     * fail.
     */
    static void noFill() {
        MoPubRewardedVideos.fill = false;
        MoPubInterstitial.fill = false;
        TestRun.start();
        idleFor(1000);
    }

    // Load, ready, show (2), completed close (1), show count and event
    @Test
    public void rewardedVideo() {
        TestRun.start();
        MainActivity.loadRewardedVideoAd();
        idle();
        // rewardAdLoadOK(1) reaches the game right after the load call, but the video only reports
        // loaded after a second of looper time.
        assertTrue(scripts().contains("window.NativeToJsFun.rewardAdLoadOK(1)"));
        assertFalse(MainActivity.isRewardVideoLoadSuccess());
        idleFor(1000);
        assertTrue(MainActivity.isRewardVideoLoadSuccess());
        MainActivity.showRewardedVideo();
        idle();
        // 2 is sent when the show starts, and 1 follows once PLAY_MS has let the video complete
        // and close.
        assertEquals(asList("2"), rewards());
        assertTrue(MainActivity.isShowingAd());
        idleFor(MoPubRewardedVideos.PLAY_MS);
        assertEquals(asList("2", "1"), rewards());
        assertFalse(MainActivity.isShowingAd());
        assertEquals(1, AdShowPrefs.getVideoShowCount());
        // The ThinkingData double logs each user_add call, so a single show must add exactly once.
        assertEquals(1, find("ThinkingAnalyticsSDK", "user_add ad_rv_show 1").size());
    }

    // No video cached, so the rewarded interstitial is shown instead (ad_interinstead_*)
    @Test
    public void rewardedInterstitialInstead() {
        MoPubRewardedVideos.fill = false;
        TestRun.start();
        // Five seconds let the startup preloads finish; the video stays unloaded while the
        // interstitial fills.
        idleFor(5000);
        assertFalse(MainActivity.isRewardVideoLoadSuccess());
        MainActivity.showRewardedVideo();
        idle();
        assertTrue(MainActivity.isShowingAd());
        idleFor(MoPubInterstitial.SHOW_MS);
        assertFalse(MainActivity.isShowingAd());
        assertEquals(asList("2", "1"), rewards());
        // The fallback shows the RI unit and does not add to the interstitial show count asserted
        // below.
        assertEquals(1, find("MoPubInterstitial", "show " + RI).size());
        assertEquals(1, find(AF, "trackEvent ad_interinstead_show").size());
        assertEquals(0, AdShowPrefs.getInterShowCount());
    }

    // Load failure: a preload fails silently; with nothing cached a show loads with the
    // caller's callback, and its failure toasts ad_error; a later such load that fills shows nothing
    @Test
    public void loadFailure() {
        noFill();
        // This stands in for the startup preload failing, and no toast follows because no caller
        // is waiting.
        rv().onRewardedVideoLoadFailure(RV, MoPubErrorCode.NETWORK_NO_FILL);
        assertNull(ShadowToast.getLatestToast());
        MainActivity.showRewardedVideo();
        idle();
        // Two loads of RV are logged: the startup preload and the one this show started.
        assertEquals(2, find("MoPubRewardedVideos", "load " + RV).size());
        rv().onRewardedVideoLoadFailure(RV, MoPubErrorCode.NETWORK_NO_FILL);
        // This failure hits the show's pending load, so the user sees the ad_error toast.
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.ad_error)));
        MainActivity.showRewardedVideo();
        idle();
        // The load started by the show above is answered by a fill here, yet nothing shows and no
        // reward code is sent.
        MoPubRewardedVideos.loaded.add(RV);
        rv().onRewardedVideoLoadSuccess(RV);
        idle();
        assertFalse(MainActivity.isShowingAd());
        assertTrue(rewards().isEmpty());
    }

    // Load on demand: a pending load takes the caller and shows when it fills;
    // A second call while it loads reports no click to the first caller
    @Test
    public void pendingLoadShowsOnFill() {
        noFill();
        MainActivity.showRewardedVideo();
        idle();
        MainActivity.showRewardedVideo();
        // Twenty seconds pass with no fill and no reward, which stays under the 30-second limit
        // checked in timeout().
        idleFor(20000);
        assertTrue(rewards().isEmpty());
        MoPubRewardedVideos.loaded.add(RV);
        rv().onRewardedVideoLoadSuccess(RV);
        idle();
        // The fill shows the video once, so the waiting caller gets a single 2.
        assertEquals(asList("2"), rewards());
        assertTrue(MainActivity.isShowingAd());
    }

    // Timeout: a load still pending after 30 s drops the caller, so a late fill shows nothing
    @Test
    public void timeout() {
        noFill();
        MainActivity.showRewardedVideo();
        // After 30 seconds the pending caller is dropped, so the fill below has nobody to show
        // for.
        idleFor(30000);
        MoPubRewardedVideos.loaded.add(RV);
        rv().onRewardedVideoLoadSuccess(RV);
        idle();
        // No show line of any unit is logged after the late fill.
        assertTrue(find("MoPubRewardedVideos", "show").isEmpty());
        assertTrue(rewards().isEmpty());
    }

    // Click, close of another unit (after its completion) and uncompleted close give -1, no count
    @Test
    public void closeWithoutReward() {
        TestRun.start();
        idleFor(1000);
        MainActivity.showRewardedVideo();
        idle();
        rv().onRewardedVideoClicked(RV);
        // Completion and close are reported for a different unit id, so neither counts as RV being
        // completed.
        rv().onRewardedVideoCompleted(singleton("other"), new MoPubReward("", 0));
        rv().onRewardedVideoClosed("other");
        idleFor(1000);
        MainActivity.showRewardedVideo();
        idle();
        rv().onRewardedVideoClosed(RV);
        idle();
        // The trace is: first show 2, click -1, close of "other" -1, second show 2, close of RV
        // without completion -1. No 1 is ever sent, so the video show count stays 0.
        assertEquals(asList("2", "-1", "-1", "2", "-1"), rewards());
        assertEquals(0, AdShowPrefs.getVideoShowCount());
    }

    // Offline: nothing is shown
    @Test
    public void offline() {
        TestRun.start();
        idleFor(1000);
        // A null active network makes the device offline after the video has already loaded.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity.showRewardedVideo();
        idleFor(MoPubRewardedVideos.PLAY_MS);
        assertTrue(rewards().isEmpty());
        // The loaded video is still reported ready, since the offline show neither played it nor
        // dropped it.
        assertTrue(MainActivity.isRewardVideoLoadSuccess());
    }

    // Show when ready (isShowingAd until closed), count and milestone, else load
    @Test
    public void interstitial() {
        TestRun.start();
        // Starting at 9 makes this show the tenth, which fires the inter_success_10 milestone.
        AdShowPrefs.setInterShowCount(9);
        MainActivity.showInterstitialAd();
        idle();
        assertTrue(MainActivity.isShowingAd());
        assertEquals(10, AdShowPrefs.getInterShowCount());
        assertEquals(1, find(AF, "trackEvent inter_success_10").size());
        assertEquals(1, find(AF, "trackEvent ad_inter_show").size());
        idleFor(MoPubInterstitial.SHOW_MS);
        assertFalse(MainActivity.isShowingAd());
        MainActivity.showInterstitialAd();
        idle();
        // After the first show nothing is ready, so this call loads instead, which makes two loads
        // of INTER in all.
        assertEquals(2, find("MoPubInterstitial", "load " + INTER).size());
    }

    // An impression reports mopub_ilrd with its fields
    @Test
    public void impressionRevenue() {
        TestRun.start();
        MainActivity.showInterstitialAd();
        idle();
        // The impression line's id, everything after "id=", must reappear in the mopub_ilrd event.
        String imp = find("ImpressionsEmitter", "impression " + INTER).get(0);
        List<String> ev = find(AF, "trackEvent mopub_ilrd");
        assertEquals(1, ev.size());
        // Each field has to appear as name=value in the event's text; publisher_revenue appears as
        // null.
        for (String f : asList("adunit_id=" + INTER, "adunit_format=Fullscreen", "publisher_revenue=null",
                "id=" + imp.substring(imp.indexOf("id=") + 3))) {
            assertTrue(f, ev.get(0).contains(f));
        }
    }

    // An ad SDK's activity logs its network (Mintegral's and Fyber's too); the game's own logs none
    @Test
    public void networkDetection() {
        // Set before TestRun.start() so the app starts with the debuggable flag already set.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        TestRun.start();
        // The game's own activity, started by TestRun, logs no line containing the marker text.
        assertTrue(find("AdLogger", "\u5e73\u53f0").isEmpty());
        Robolectric.buildActivity(TestAdActivity.class).setup();
        Robolectric.buildActivity(com.mintegral.TestAdActivity.class).setup();
        Robolectric.buildActivity(com.fyber.TestAdActivity.class).setup();
        // Each network name is the trimmed text after the separator character, in the order the
        // activities were set up.
        assertEquals(asList("tapjoy", "mintegral", "fyber"), find("AdLogger", "\u5e73\u53f0").stream()
                .map(s -> s.substring(s.indexOf('\uff1a') + 1).trim()).collect(toList()));
    }

    // Preloads still pending when the screen is destroyed do not run for a new one
    @Test
    public void destroyDropsPendingPreloads() {
        // Unfilled, so the first screen's preloads are still pending when it is destroyed.
        MoPubRewardedVideos.fill = false;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        c.pause().stop().destroy();
        TestRun.start();
        idleFor(5000);
        // Only one RV load is logged across both screens after five seconds.
        assertEquals(1, find("MoPubRewardedVideos", "load " + RV).size());
    }

    // Destroy reports the latest show counters once and clears them (reported or not)
    @Test
    public void destroyReportsCountersOnce() {
        // Three screen lifetimes, each showing one interstitial before it is destroyed; the
        // pending flag is set again before the third.
        for (int run = 0; run < 3; run++) {
            if (run == 2) {
                GameSettings.setPendingReport(true);
            }
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            MainActivity.showInterstitialAd();
            idle();
            c.pause().stop().destroy();
        }
        // Run 0 reports and clears the pending flag, run 1 sends nothing, and run 2 reports again
        // after the flag is set. Each report shows 1 because every destroy clears the counter.
        assertEquals(asList("user_set {\"latest_ad_inter_show\":1}", "user_set {\"latest_ad_inter_show\":1}"),
                find("ThinkingAnalyticsSDK", "latest_ad_inter_show"));
    }
}
