/*
 * Identifies one custom dispatch by a backend type and a process-unique id, and carries a Callback
 * that StatisticalManager.sendEventCustom runs, through dispatch, once for each backend matching
 * that type.
 */
package com.fenvidor.smash.wordstacks.crossword.statistical;

import android.content.Context;
import android.os.Bundle;

public final class TypedListener implements Cloneable {
    /**
     * Starts at 0 and advances under the class lock held by create, so concurrent creates get
     * distinct ids until the int wraps.
     */
    private static int nextId;

    private int type;
    private int eventId;

    private TypedListener() {
    }

    /**
     * Makes a listener with the next event id, for backends of the given type (EVENT_ALL for all).
     */
    public static synchronized TypedListener create(int type, Callback callback) {
        TypedListener listener = new TypedListener();
        listener.eventId = nextId++;
        listener.type = type;
        listener.callback = callback;
        return listener;
    }

    private Callback callback;

    public int getType() {
        return type;
    }

    /**
     * Package-private, so only code in this package can trigger the callback; a null callback or
     * backend is skipped.
     */
    void dispatch(Context context, StatisticalEvent event, Bundle bundle) {
        if (callback != null && event != null) {
            callback.onEvent(context, this, event, bundle);
        }
    }

    /**
     * Hash and equality use only eventId; type and callback play no part, so two listeners are
     * equal only when they come from the same create call.
     */
    @Override
    public int hashCode() {
        return eventId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof TypedListener)) return false;
        return matches((TypedListener) obj);
    }

    public boolean matches(TypedListener other) {
        return other != null && other.eventId == eventId;
    }

    public interface Callback {
        void onEvent(Context context, TypedListener listener, StatisticalEvent event, Bundle bundle);
    }
}
