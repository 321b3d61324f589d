/*
 * Starts the AppLovin SDK with the given activity and logs the returned configuration once the SDK
 * reports that initialization has finished.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.init;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.fenvidor.smash.wordstacks.crossword.ads.util.AdLogger;

public class AppLovinInit {
    /**
     * 初始化AppLovin广告SDK
     */
    public static void initialize(Activity activity) {
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                // Called by the SDK when initialization completes; the configuration is only
                // logged and nothing keeps it.
                AdLogger.info("初始化AppLovin广告SDK完成: " + configuration.toString());
            }
        });
    }
}
