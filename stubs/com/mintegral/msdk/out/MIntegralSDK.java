// Stand-in for the Mintegral SDK object (the real SDK is not available here): release only logs.
package com.mintegral.msdk.out;

import android.util.Log;

public class MIntegralSDK {
    public void release() {
        Log.i("MIntegralSDK", "release");
    }
}
