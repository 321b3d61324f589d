/*
 * Builds the MoPub SDK configuration for one ad unit id, registers extra mediated networks with
 * their own setting maps, and hands initialization to MoPub along with the caller's listener. Each
 * setting map is built fresh on every call and reaches only the adapter whose class name it is
 * keyed under, so changing a network's settings means editing the matching map here.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.init;

import android.content.Context;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.BidMachineAdapterConfiguration;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.mobileads.MintegralAdapterConfiguration;
import com.fenvidor.smash.wordstacks.crossword.NetworkAdapter;
import com.fenvidor.smash.wordstacks.crossword.ads2.AdsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a single static entry point and no state, so each call to initialize builds a new
 * configuration from scratch.
 */
public class MoPubInit {
    /**
     * 初始化MoPub广告SDK
     */
    public static void initialize(Context context, String mopubUnitId, SdkInitializationListener listener) {
        // 配置GooglePlayServicesAdapterConfiguration
        Map<String, String> gmsConfig = new HashMap<>();
        // Passed only to the Google Play services adapter; like every mediated setting map here,
        // it holds String keys and String values.
        gmsConfig.put("npa", "1");

        // 配置Fyber适配器
        Map<String, String> fyberConfig = new HashMap<>();
        fyberConfig.put("appID", "YOUR_FYBER_APP_ID");

        // 配置BidMachineAdapterConfiguration
        Map<String, String> bmConfig = new HashMap<>();
        // Settings for the BidMachine adapter; boolean options are written as the strings "false"
        // because the map type is String to String.
        bmConfig.put("seller_id", "YOUR_BIDMACHINE_SELLER_ID");
        bmConfig.put("coppa", "false");
        bmConfig.put("logging_enabled", "false");
        bmConfig.put("test_mode", "false");

        // Mediated configurations are keyed by adapter class name, so each map applies only to the
        // adapter registered under that same name. The log level is DEBUG only while
        // AdsManager.debugMode is set. The listener is told when initialization finishes.
        MoPub.initializeSdk(context,
                new SdkConfiguration.Builder(mopubUnitId)
                        .withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(), gmsConfig)
                        .withAdditionalNetwork(com.fyber.mediation.mopub.a_2.class.getName())
                        .withMediatedNetworkConfiguration(com.fyber.mediation.mopub.a_2.class.getName(), fyberConfig)
                        .withMediatedNetworkConfiguration(NetworkAdapter.class.getName(), new HashMap<String, String>())
                        .withAdditionalNetwork(NetworkAdapter.class.getName())
                        .withAdditionalNetwork(MintegralAdapterConfiguration.class.getName())
                        .withAdditionalNetwork(BidMachineAdapterConfiguration.class.getName())
                        .withMediatedNetworkConfiguration(BidMachineAdapterConfiguration.class.getName(), bmConfig)
                        .withLogLevel(AdsManager.debugMode ? MoPubLog.LogLevel.DEBUG : MoPubLog.LogLevel.INFO)
                        .build(),
                listener);
    }
}
