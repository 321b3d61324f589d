/*
 * Sets up and tears down the ad SDKs. On init it derives debugMode from the app's debuggable flag
 * and clears the released flag. If MoPub is not yet initialized, it initializes MoPub and delays
 * AdManager setup until MoPub reports completion; otherwise it forwards onCreate and sets up
 * AdManager at once. AppLovin initialization, the log level and device-ID storage follow in the
 * same call. release marks the manager released, releases the Mintegral SDK and destroys all ads
 * through AdManager.
 */
package com.fenvidor.smash.wordstacks.crossword.ads2;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mopub.common.MoPub;
import com.mopub.common.SdkInitializationListener;
import com.fenvidor.smash.wordstacks.crossword.ads.analytics.DeviceIdHelper;
import com.fenvidor.smash.wordstacks.crossword.ads.init.AppLovinInit;
import com.fenvidor.smash.wordstacks.crossword.ads.init.MoPubInit;
import com.fenvidor.smash.wordstacks.crossword.ads.manager.AdManager;
import com.fenvidor.smash.wordstacks.crossword.ads.util.AdLogger;

import java.util.logging.Level;

public class AdsManager {

    public static boolean debugMode = false;

    /**
     * 初始化广告SDK
     */
    public static void init(final Activity activity) {
        // debugMode is true only when the app is built with FLAG_DEBUGGABLE, and it decides the
        // log level set below.
        debugMode = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        released = false;
        if (!isSdkInitialized()) {
            MoPubInit.initialize(activity, "YOUR_MOPUB_AD_UNIT_ID", new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    AdLogger.info("初始化Mopub广告SDK完成");
                    // Runs in MoPub's completion callback, so AdManager is not set up until the
                    // MoPub SDK has finished initializing.
                    AdManager.getInstance().init(activity);
                }
            });
        } else {
            // 适配 MoPub SDK 生命周期
            MoPub.onCreate(activity);
            AdManager.getInstance().init(activity);
        }
        AppLovinInit.initialize(activity);
        // Debuggable builds log everything, and all other builds turn logging off.
        if (debugMode) {
            AdsManager.setLogLevel(Level.ALL);
        } else {
            AdsManager.setLogLevel(Level.OFF);
        }
        // Starts a background thread that stores the device ID; init returns without waiting for
        // it.
        DeviceIdHelper.saveDeviceId(activity);

    }

    /***
     * 设置广告SDK日志级别
     * @param level SDK日志级别
     */
    public static void setLogLevel(Level level) {
        AdLogger.setLevel(level);
    }

    /***
     * 判断MoPub SDK是否初始化完成
     */
    public static boolean isSdkInitialized() {
        return MoPub.isSdkInitialized();
    }

    public static void release() {
        // The flag is set before teardown, so isReleased already returns true while the Mintegral
        // SDK is released and AdManager destroys its ads.
        setReleased(true);
        MIntegralSDKFactory.getMIntegralSDK().release();
        AdManager.getInstance().destroyAll();
    }

    private static boolean released = false;

    public static boolean isReleased() {
        return released;
    }

    public static void setReleased(boolean released) {
        AdsManager.released = released;
    }
}
