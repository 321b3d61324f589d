// Stand-in for the Cocos2d-x game activity (the engine is not rebuilt here): remembers the current activity; no GL thread, so GL work runs on the main looper.
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AppActivity extends Activity {
    private static AppActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
    }

    public static Context getContext() {
        return current;
    }

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
