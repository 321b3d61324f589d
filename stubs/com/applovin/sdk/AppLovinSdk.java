// Stand-in for the AppLovin SDK entry point (the real SDK is not available here): async init.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    // Test hook: the listener handed to the last initializeSdk.
    public static SdkInitializationListener listener;

    public static void initializeSdk(Context context, final SdkInitializationListener l) {
        Log.i("AppLovinSdk", "initializeSdk");
        listener = l;
        final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(
                context.getResources().getConfiguration().getLocales().get(0).getCountry());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onSdkInitialized(configuration);
                }
            }
        });
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
