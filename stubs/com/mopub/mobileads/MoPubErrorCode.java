// Stand-in for the MoPub SDK error codes (the real SDK is not available here).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    ADAPTER_CONFIGURATION_ERROR, NETWORK_NO_FILL, NETWORK_INVALID_STATE, INTERNAL_ERROR
}
