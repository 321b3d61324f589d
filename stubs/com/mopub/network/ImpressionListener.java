// Stand-in for the MoPub SDK impression listener (the real SDK is not available here).
package com.mopub.network;

public interface ImpressionListener {
    void onImpression(String adUnitId, ImpressionData impressionData);
}
