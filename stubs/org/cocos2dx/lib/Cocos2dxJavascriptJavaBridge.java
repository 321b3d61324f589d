// Stand-in for the Cocos2d-x JS bridge (the engine is not rebuilt here): logs each script the JS game would receive.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
    }
}
