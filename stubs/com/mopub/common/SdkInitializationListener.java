// Stand-in for the MoPub SDK init listener (the real SDK is not available here).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
