/*
 * Tests ParameterController with a fake engine that records each evaluated script in js and each
 * registered interface in reg. pc() builds a controller from fixed base, VAST and MRAID parameter
 * suppliers, the shared VastCacheStore, a real PowerSaveModeListener and an unconfined coroutine
 * scope. That scope lets the work start on the calling thread, so the scripts are already recorded
 * when each call returns.
 */
package app.analytics.params;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;
import app.js.JsEngine;
import app.js.JsInterfaceRegistrar;
import app.power.PowerSaveModeListener;
import app.vast.VastCacheStore;
import java.util.*;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

// ParameterController hosted by a JS engine (the test does the engine's part).
@RunWith(RobolectricTestRunner.class)
public class ParameterControllerTest {
    final List<String> js = new ArrayList<>();
    final Map<String, Object> reg = new HashMap<>();
    final Context ctx = RuntimeEnvironment.getApplication();
    final VastCacheStore store = new VastCacheStore();

    class Engine implements JsEngine, JsInterfaceRegistrar {
        public void evaluate(String s) { js.add(s); }
        public void registerInterface(Object o, String n) { reg.put(n, o); }
    }

    ParameterController pc() throws Exception {
        JSONObject base = new JSONObject("{b:1}"), vast = new JSONObject("{v:3,k:'v'}"),
                mraid = new JSONObject("{m:2,k:'m'}");
        return new ParameterController(new Engine(), () -> base, () -> vast, () -> mraid, store,
                new PowerSaveModeListener(ctx), CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));
    }

    @Test
    public void cacheParams() throws Exception {
        ParameterController pc = pc();
        // Building the controller must register it with the engine under this exact name.
        assertSame(pc, reg.get("HYPRRequestParamListener"));
        store.put("pl", new JSONObject("{a:1,k:'a'}"));
        // The quote in the first argument has to come back escaped inside the callback script.
        pc.getCacheParams("c\"x", "pl", "cb");
        pc.getCacheParams("c", null, "cb");
        pc.getCacheParams("c", "", "cb");
        // The placement's parameters, either cached or the general VAST ones, come first and the
        // MRAID ones are merged over them, so the shared key k ends as "m". A null or empty
        // placement falls back to the general VAST {v:3}.
        assertEquals(Arrays.asList("cb(\"c\\\"x\", {\"a\":1,\"k\":\"m\",\"m\":2})",
                "cb(\"c\", {\"v\":3,\"k\":\"m\",\"m\":2})", "cb(\"c\", {\"v\":3,\"k\":\"m\",\"m\":2})"), js);
    }

    // Catalog frame, error and tracking callbacks get the base params
    @Test
    public void baseParams() throws Exception {
        ParameterController pc = pc();
        pc.getCatalogFrameParams("pl", "f");
        pc.getErrorParams("e", "g");
        pc.getTrackingParams("pl", "u", "h");
        // Each callback gets its string arguments quoted in order, followed by only the base
        // parameters {b:1}.
        assertEquals(Arrays.asList("f(\"pl\", {\"b\":1})", "g(\"e\", {\"b\":1})", "h(\"pl\", \"u\", {\"b\":1})"), js);
    }

    @Test
    public void lowPower() throws Exception {
        ParameterController pc = pc();
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // The listener queries PowerManager on every call, so flipping the shadow takes effect
        // without rebuilding the controller.
        shadowOf(pm).setIsPowerSaveMode(true);
        assertTrue(pc.getIsLowPowerEnabled());
        shadowOf(pm).setIsPowerSaveMode(false);
        assertFalse(pc.getIsLowPowerEnabled());
    }
}
