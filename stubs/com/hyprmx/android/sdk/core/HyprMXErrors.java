// Stand-in for the HyprMX SDK error codes (the real SDK is not available here).
package com.hyprmx.android.sdk.core;

public enum HyprMXErrors {
    DISPLAY_ERROR
}
