// Stand-in for the MoPub SDK impression emitter (the real SDK is not available here): fans shows out to listeners.
package com.mopub.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ImpressionsEmitter {
    public static final List<ImpressionListener> listeners = new ArrayList<>();

    public static void addListener(ImpressionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ImpressionListener listener) {
        listeners.remove(listener);
    }

    // Called by the ad stand-ins on each show.
    public static void send(String adUnitId, ImpressionData data) {
        Log.i("ImpressionsEmitter", "impression " + adUnitId + " id=" + (data == null ? null : data.getImpressionId()));
        for (ImpressionListener l : new ArrayList<>(listeners)) {
            l.onImpression(adUnitId, data);
        }
    }
}
