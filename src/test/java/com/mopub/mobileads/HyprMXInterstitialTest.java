/*
 * Tests HyprMXInterstitial by calling loadInterstitial and showInterstitial directly. Its listener
 * appends each callback, or the error code's name, to ev in order. reset returns the HyprMX
 * singleton to not initialised with no listener, so one test's initialisation does not carry over.
 * Time in the placement flow moves with idle and idleFor, using the Placement timings SHOW_MS and
 * EXPIRY_MS.
 */
package com.mopub.mobileads;

import static com.fenvidor.smash.wordstacks.crossword.TestRun.*;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.*;

import android.app.Activity;
import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.placement.Placement;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

// The HyprMX adapter hosted by MoPub's mediation (the test does MoPub's part).
@RunWith(RobolectricTestRunner.class)
public class HyprMXInterstitialTest {
    final List<String> ev = new ArrayList<>();
    /**
     * A set-up Activity, the kind of context the adapter needs; configErrors passes the
     * Application instead.
     */
    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    final CustomEventInterstitial.CustomEventInterstitialListener l =
            new CustomEventInterstitial.CustomEventInterstitialListener() {
        public void onInterstitialLoaded() { ev.add("loaded"); }
        public void onInterstitialFailed(MoPubErrorCode c) { ev.add("" + c); }
        public void onInterstitialShown() { ev.add("shown"); }
        public void onInterstitialDismissed() { ev.add("dismissed"); }
    };

    @Before
    public void reset() {
        HyprMX.INSTANCE.state = HyprMX.State.NOT_INITIALIZED;
        HyprMX.INSTANCE.listener = null;
    }

    HyprMXInterstitial load(Object ctx, Map<String, Object> local, String... server) {
        Map<String, String> s = new HashMap<>();
        // server holds key, value pairs: ("distributorID", "d1", "placementName", "P1") becomes
        // {distributorID=d1, placementName=P1}; an odd count throws.
        for (int i = 0; i < server.length; i += 2) s.put(server[i], server[i + 1]);
        HyprMXInterstitial a = new HyprMXInterstitial();
        a.loadInterstitial((android.content.Context) ctx, l, local, s);
        return a;
    }

    @Test
    public void loadsAndShows() {
        // userId comes from the local extras; distributorID and placementName come from the server
        // extras.
        HyprMXInterstitial a = load(act, singletonMap("userId", "u1"), "distributorID", "d1", "placementName", "P1");
        idle();
        assertSame(a, HyprMX.INSTANCE.getPlacement("P1").listener);
        assertEquals(asList("initialize distributorId=d1 userId=u1 consent=CONSENT_STATUS_UNKNOWN"), logs("HyprMX"));
        a.showInterstitial();
        idle();
        // Advancing by SHOW_MS lets the shown ad finish, which brings the dismissed event.
        idleFor(Placement.SHOW_MS);
        assertEquals(asList("loaded", "shown", "dismissed"), ev);
    }

    // Non-Activity context or no distributorID
    @Test
    public void configErrors() {
        load(RuntimeEnvironment.getApplication(), new HashMap<>(), "distributorID", "d1");
        load(act, new HashMap<>(), "placementName", "P1");
        idle();
        assertEquals(asList("ADAPTER_CONFIGURATION_ERROR", "ADAPTER_CONFIGURATION_ERROR"), ev);
        assertEquals(HyprMX.State.NOT_INITIALIZED, HyprMX.INSTANCE.state);
    }

    // Init once, failed init retried, generated userId kept, default placement, no fill;
    // A second load while initialising loads once initialisation is complete
    @Test
    public void initialisesOnceAndRetries() {
        load(act, new HashMap<>(), "distributorID", "d1");
        // Failing the pending initialisation reports a configuration error for that first load.
        HyprMX.INSTANCE.failInitialization();
        assertEquals(asList("ADAPTER_CONFIGURATION_ERROR"), ev);
        load(act, new HashMap<>(), "distributorID", "d1");
        // This load arrives while the retried initialisation is still pending; once it completes,
        // both loads report loaded.
        load(act, new HashMap<>(), "distributorID", "d1");
        idle();
        idleFor(1000);
        assertEquals(asList("ADAPTER_CONFIGURATION_ERROR", "loaded", "loaded"), ev);
        List<String> init = logs("HyprMX");
        // Two initialize lines, the failed one and its retry, so the load during initialisation
        // started no other.
        assertEquals(2, init.size());
        // Identical lines show that the generated userId, a 36-character UUID, is kept for the
        // retry.
        assertEquals(init.get(0), init.get(1));
        assertTrue(init.get(0).matches(".*userId=[-0-9a-f]{36} .*"));
        // No placementName was given, so the adapter used the Interstitial placement.
        Placement p = HyprMX.INSTANCE.getPlacement("Interstitial");
        p.listener.onAdNotAvailable(p);
        assertEquals("NETWORK_NO_FILL", ev.get(3));
    }

    // Display error, expired ad, collected activity
    @Test
    public void showFailures() throws Exception {
        HyprMXInterstitial a = load(act, new HashMap<>(), "distributorID", "d1", "placementName", "P2");
        idle();
        Placement p = HyprMX.INSTANCE.getPlacement("P2");
        // A display error gives INTERNAL_ERROR; after EXPIRY_MS the next show is expected to give
        // NETWORK_NO_FILL.
        p.listener.onAdDisplayError(p, null);
        idleFor(Placement.EXPIRY_MS);
        a.showInterstitial();
        // Clears the adapter's weak activity reference by reflection, as if the activity had been
        // collected, so this show fails with NETWORK_INVALID_STATE.
        Field f = HyprMXInterstitial.class.getDeclaredField("activityReference");
        f.setAccessible(true);
        ((WeakReference<?>) f.get(a)).clear();
        a.showInterstitial();
        idle();
        assertEquals(asList("loaded", "INTERNAL_ERROR", "NETWORK_NO_FILL", "NETWORK_INVALID_STATE"), ev);
    }
}
