/*
 * Starts MainActivity through Robolectric, which first creates the manifest's application, and
 * checks that the MoPub and Tapjoy SDKs are ready. After pause, stop and destroy, no report is
 * left pending.
 */
package com.fenvidor.smash.wordstacks.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mopub.common.MoPub;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app starts from its manifest (WordCrossApp, then MainActivity) and runs through its
 * whole lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsAndStopsThroughItsLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MoPub.isSdkInitialized());
        assertTrue(Tapjoy.isConnected());
        controller.pause().stop().destroy();
        assertFalse(GameSettings.isPendingReport());
        // Counts every ThinkingAnalyticsSDK log line that mentions latest_ad_, whatever kind of
        // line it is.
        assertEquals(3, ShadowLog.getLogsForTag("ThinkingAnalyticsSDK").stream()
                .filter(log -> log.msg.contains("latest_ad_")).count());
    }
}
