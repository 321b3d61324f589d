/*
 * Singleton AppsFlyer backend. init starts AppsFlyer tracking and registers a conversion listener
 * that classifies the install as organic or not into StatisticalPrefs, on first launch also
 * storing media source and copying attribution fields into ThinkingEvent user properties, then
 * broadcasts ACTION_APPSFLYER_INIT locally. On first launch a 50-second main-thread timeout marks
 * the user organic and sends the same broadcast if no conversion data arrives; the failure
 * callbacks run that fallback at once. init also sets up ad revenue reporting for the MoPub
 * network, and event sends forward to trackEvent unless stopped.
 */
package com.fenvidor.smash.wordstacks.crossword.statistical.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;
import com.appsflyer.adrevenue.data.model.AppsFlyerAdEvent;
import com.fenvidor.smash.wordstacks.crossword.WordCrossApp;
import com.fenvidor.smash.wordstacks.crossword.utils.Logger2;
import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalEvent;
import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalManager;
import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalPrefs;
import com.fenvidor.smash.wordstacks.crossword.statistical.thinking.ThinkingEvent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

@Keep
public class AppsFlyerEvent extends StatisticalEvent {

    private final static AppsFlyerEvent mInstance = new AppsFlyerEvent();

    public final static AppsFlyerEvent getInstance() {
        return mInstance;
    }

    private Handler mHandler;
    /**
     * Removing itself first means that when a failure callback runs it directly, the still-pending
     * delayed copy is cancelled and the fallback does not fire a second time.
     */
    private Runnable mFirstTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mFirstTimeOutRunnable);

            // 超时则默认为自然量
            StatisticalPrefs.saveNatUser(WordCrossApp.getContext(), true);
            LocalBroadcastManager.getInstance(WordCrossApp.getContext())
                    .sendBroadcast(new Intent("com.money.lib.statistical.ACTION_APPSFLYER_INIT"));
        }
    };

    private AppsFlyerEvent() {
        // Bound to the main looper, so the timeout runs on the main thread whichever thread calls
        // init.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void init(Application application) {
        AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        AppsFlyerLib.getInstance().startTracking(application, "YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.getInstance().setAppInviteOneLink("YOUR_ONELINK_ID");
        AppsFlyerLib.getInstance().setDebugLog(false);
        AppsFlyerLib.getInstance().registerConversionListener(application, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                // Defaults used when a key is absent: a map without is_first_launch is treated as
                // a first launch, and "NULL" matches the getMediaSource default.
                String shareCode = "";
                Object afStatus = "";
                boolean isFirstLaunch = true;
                String channel = "";
                String mediaSource = "NULL";
                // The casts require is_first_launch to hold a Boolean and the other read keys to
                // hold Strings; any other type throws ClassCastException.
                for (String key : map.keySet()) {
                    if ("af_status".equals(key)) {
                        afStatus = map.get(key);
                    } else if ("is_first_launch".equals(key)) {
                        isFirstLaunch = (boolean) map.get(key);
                    } else if ("media_source".equals(key)) {
                        mediaSource = (String) map.get(key);
                    } else if ("af_channel".equals(key)) {
                        channel = (String) map.get(key);
                    } else if ("custom_share_code".equals(key)) {
                        shareCode = (String) map.get(key);
                    }
                }

                // The channel check comes first, so a CashCrazy install is stored as non-organic
                // whatever af_status says; "Error" counts as organic, and any other status leaves
                // the flag unsaved.
                if (isFirstLaunch) {
                    if ("CashCrazy".equals(channel)) {// 保存邀请码，自然量保存为false
                        StatisticalPrefs.setInviteCode(shareCode);
                        StatisticalPrefs.saveNatUser(application, false);
                    } else if ("Organic".equals(afStatus)) {
                        StatisticalPrefs.saveNatUser(application, true);
                    } else if ("Non-organic".equals(afStatus)) {
                        StatisticalPrefs.saveNatUser(application, false);
                    } else if ("Error".equals(afStatus)) {
                        StatisticalPrefs.saveNatUser(application, true);
                    }

                    // save media source
                    StatisticalPrefs.setMediaSource(mediaSource);

                    // Each listed key present in the attribution data is written once as a
                    // ThinkingEvent user property via its string form.
                    String[] fixKey = new String[]{"af_status", "media_source", "campaign", "campaign_id", "adset", "adset_id", "af_ad", "ad_id", "af_siteid"};
                    for (String key : fixKey) {
                        if (map.containsKey(key)) {
                            ThinkingEvent.getInstance().userSetOnce(key, map.get(key).toString());
                            Logger2.log("AppsFlyerEvent", key);
                        }
                    }
                } else {
                    // On later launches only a definite Organic or Non-organic status updates the
                    // flag; other statuses keep the stored value and media source is not touched.
                    if ("Organic".equals(afStatus)) {
                        StatisticalPrefs.saveNatUser(application, true);
                    } else if ("Non-organic".equals(afStatus)) {
                        StatisticalPrefs.saveNatUser(application, false);
                    }
                }

                // Cancels the pending timeout so it cannot later overwrite this result with
                // organic.
                mHandler.removeCallbacks(mFirstTimeOutRunnable);

                // Broadcast on every successful callback, first launch or not.
                LocalBroadcastManager.getInstance(application)
                        .sendBroadcast(new Intent("com.money.lib.statistical.ACTION_APPSFLYER_INIT"));

                Logger2.log("AppsFlyerEvent", map);
            }

            @Override
            public void onConversionDataFail(String s) {
                // Only while no organic flag has been stored; after that a failure keeps the
                // earlier classification.
                if (StatisticalPrefs.isFirstLaunch(application)) {
                    mFirstTimeOutRunnable.run();
                }
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {
                if (StatisticalPrefs.isFirstLaunch(application)) {
                    mFirstTimeOutRunnable.run();
                }
            }
        });

        if (StatisticalPrefs.isFirstLaunch(application)) {
            // Scheduled only on first launch; 50000 ms gives the conversion callback 50 seconds
            // before the organic fallback runs.
            mHandler.postDelayed(mFirstTimeOutRunnable, 50000);
        }

        // Advertising Measurement (Ad Revenue)Ad revenue
        AppsFlyerAdRevenue.Builder appsFlyerAdRevenueBuilder = new AppsFlyerAdRevenue.Builder(application);
        appsFlyerAdRevenueBuilder.addNetworks(AppsFlyerAdRevenueWrapperType.MOPUB);
        // Tracking impression
        appsFlyerAdRevenueBuilder.adEventListener(new Consumer<AppsFlyerAdEvent>() {
            @Override
            public void accept(AppsFlyerAdEvent t) {
                recordAdEvent(t);
            }

            private void recordAdEvent(AppsFlyerAdEvent appsFlyerAdEvent) {
                appsFlyerAdEvent.getAdNetworkEventType();
                appsFlyerAdEvent.getAdNetworkActionName();
                appsFlyerAdEvent.getAdNetworkPayload();
                appsFlyerAdEvent.getAdNetworkActionName();
            }
        });
        AppsFlyerAdRevenue.initialize(appsFlyerAdRevenueBuilder.build());
        AppsFlyerAdRevenue.moPubWrapper().recordImpressionData();
    }

    @Override
    public void onSendEvent(Context context, @NonNull String name, @Nullable Object value, @Nullable Map<String, Object> map) {
        if (!statisticalStopped && !TextUtils.isEmpty(name)) {
            if (map == null) {
                map = new HashMap<>();
            }
            if (value != null) {
                map.put(name, value);
            }
            if (!map.containsKey(name)) {
                map.put(name, name);
            }
            // Drops only the name placeholder; a value given under the name is sent.
            map.remove(name, name);

            AppsFlyerLib.getInstance().trackEvent(context, name, map);
        }
    }

    @Override
    public void startStatistical(Context context) {
        // Only onSendEvent checks this flag; logPurchase still reports while stopped.
        statisticalStopped = false;
    }

    @Override
    public void stopStatistical(Context context) {
        statisticalStopped = true;
    }

    @Override
    public int getType() {
        return StatisticalManager.TYPE_APPSFLYER;
    }

    @Override
    public void logPurchase(Context context, BigDecimal revenue, Currency currency) {
        // Revenue and currency are not added to params, so af_purchase is sent with an empty
        // parameter map.
        Map<String, Object> params = new HashMap<>();
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", params);
    }
}
