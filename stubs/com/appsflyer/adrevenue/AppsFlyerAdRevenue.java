// Stand-in for the AppsFlyer ad revenue module (the real SDK is not available here): hands MoPub impressions to the app's ad event listener.
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import androidx.core.util.Consumer;

import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;
import com.appsflyer.adrevenue.data.model.AppsFlyerAdEvent;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerAdRevenue {
    private static final String TAG = "AppsFlyerAdRevenue";

    // Test hooks: the initialized module, and the listener registered with the MoPub impression emitter.
    public static AppsFlyerAdRevenue instance;
    public static ImpressionListener impressionListener;

    public final List<AppsFlyerAdRevenueWrapperType> networks;
    public final Consumer<AppsFlyerAdEvent> adEventListener;

    private AppsFlyerAdRevenue(Builder builder) {
        networks = builder.networks;
        adEventListener = builder.listener;
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        instance = adRevenue;
        Log.i(TAG, "initialize networks=" + adRevenue.networks);
    }

    public static MoPubWrapper moPubWrapper() {
        return new MoPubWrapper();
    }

    public static class Builder {
        private List<AppsFlyerAdRevenueWrapperType> networks = Collections.emptyList();
        private Consumer<AppsFlyerAdEvent> listener;

        public Builder(Application application) {
        }

        public Builder addNetworks(AppsFlyerAdRevenueWrapperType... types) {
            networks = Arrays.asList(types);
            return this;
        }

        public Builder adEventListener(Consumer<AppsFlyerAdEvent> listener) {
            this.listener = listener;
            return this;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(this);
        }
    }

    public static class MoPubWrapper {
        // Registers once with the MoPub impression emitter; each impression goes to the initialized module.
        public void recordImpressionData() {
            if (impressionListener != null) {
                return;
            }
            impressionListener = new ImpressionListener() {
                @Override
                public void onImpression(String adUnitId, ImpressionData data) {
                    AppsFlyerAdRevenue module = instance;
                    if (module == null || !module.networks.contains(AppsFlyerAdRevenueWrapperType.MOPUB)) {
                        return;
                    }
                    Map<String, Object> payload = new HashMap<>();
                    payload.put("ad_unit_id", adUnitId);
                    payload.put("impression_data", data);
                    // Here the impression is only logged and passed to the app's listener; the
                    // AppsFlyer module also reports the ad revenue to AppsFlyer.
                    Log.i(TAG, "ad revenue impression " + adUnitId);
                    if (module.adEventListener != null) {
                        module.adEventListener.accept(new AppsFlyerAdEvent("impression", "MOPUB", payload));
                    }
                }
            };
            ImpressionsEmitter.addListener(impressionListener);
        }
    }
}
