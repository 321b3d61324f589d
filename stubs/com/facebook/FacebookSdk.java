// Stand-in for the Facebook SDK's initializer (the real SDK is not available here).
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    // Test hook: the context handed to sdkInitialize, null before it.
    public static Context applicationContext;

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize");
        applicationContext = context;
    }
}
