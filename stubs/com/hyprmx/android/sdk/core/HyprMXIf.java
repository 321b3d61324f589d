// Stand-in for the HyprMX SDK interface holder (the real SDK is not available here).
package com.hyprmx.android.sdk.core;

public interface HyprMXIf {
    interface HyprMXInitializationListener {
        void initializationComplete();
        void initializationFailed();
    }
}
