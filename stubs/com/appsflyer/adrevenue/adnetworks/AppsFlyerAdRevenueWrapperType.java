// Stand-in for the AppsFlyer ad revenue module's network list (the real SDK is not available here).
package com.appsflyer.adrevenue.adnetworks;

public enum AppsFlyerAdRevenueWrapperType {
    MOPUB
}
