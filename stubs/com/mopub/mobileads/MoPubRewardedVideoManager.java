// Stand-in for the MoPub SDK rewarded video manager (the real SDK is not available here): only the request parameters.
package com.mopub.mobileads;

public class MoPubRewardedVideoManager {
    public static class RequestParameters {
        public final String keywords;

        public RequestParameters(String keywords) {
            this.keywords = keywords;
        }
    }
}
