// Stand-in for the HyprMX SDK singleton (the real SDK is not available here): async init and placements.
package com.hyprmx.android.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.placement.Placement;

import java.util.HashMap;
import java.util.Map;

public class HyprMX {
    public static final HyprMX INSTANCE = new HyprMX();

    public enum State { NOT_INITIALIZED, INITIALIZING, INITIALIZATION_COMPLETE, INITIALIZATION_FAILED }

    // Test hooks: the state and the listener handed to the last initialize.
    public State state = State.NOT_INITIALIZED;
    public HyprMXIf.HyprMXInitializationListener listener;
    private final Map<String, Placement> placements = new HashMap<>();

    public State getInitializationState() {
        return state;
    }

    public void initialize(Context context, String distributorId, String userId, ConsentStatus consent,
            HyprMXIf.HyprMXInitializationListener l) {
        Log.i("HyprMX", "initialize distributorId=" + distributorId + " userId=" + userId + " consent=" + consent);
        state = State.INITIALIZING;
        listener = l;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Skipped when a test has failed the initialization meanwhile.
                if (state == State.INITIALIZING) {
                    state = State.INITIALIZATION_COMPLETE;
                    if (listener != null) {
                        listener.initializationComplete();
                    }
                }
            }
        });
    }

    // Test hook: fails the pending initialization through the kept listener.
    public void failInitialization() {
        state = State.INITIALIZATION_FAILED;
        if (listener != null) {
            listener.initializationFailed();
        }
    }

    public Placement getPlacement(String name) {
        Placement p = placements.get(name);
        if (p == null) {
            p = new Placement(name);
            placements.put(name, p);
        }
        return p;
    }
}
