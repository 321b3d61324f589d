// Stand-in for the HyprMX SDK consent status (the real SDK is not available here).
package com.hyprmx.android.sdk.consent;

public enum ConsentStatus {
    CONSENT_STATUS_UNKNOWN
}
