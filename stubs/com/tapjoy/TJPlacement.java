// Stand-in for the Tapjoy SDK's placement (the real SDK is not available here): requests and shows offer wall content.
package com.tapjoy;

import android.util.Log;

public class TJPlacement {
    private final String name;
    // Test hooks: the listeners the app handed over, and the content state.
    public TJPlacementListener listener;
    public TJPlacementVideoListener videoListener;
    public boolean contentAvailable;
    public boolean contentReady;
    public boolean showing;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        Log.i("TJPlacement", "requestContent " + name);
        Tapjoy.post(() -> {
            if (!Tapjoy.connected) {
                listener.onRequestFailure(this, new TJError("not connected"));
                return;
            }
            contentAvailable = true;
            listener.onRequestSuccess(this);
            contentReady = true;
            listener.onContentReady(this);
        });
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    // The wall stays open until closeContent() (the user closing it; a test hook) is called.
    public void showContent() {
        if (!contentReady) {
            Log.w("TJPlacement", "showContent " + name + ": no content ready");
            return;
        }
        Log.i("TJPlacement", "showContent " + name + " for user " + Tapjoy.userId);
        contentReady = contentAvailable = false;
        showing = true;
        Tapjoy.post(() -> listener.onContentShow(this));
    }

    public void closeContent() {
        if (showing) {
            showing = false;
            Tapjoy.post(() -> listener.onContentDismiss(this));
        }
    }
}
