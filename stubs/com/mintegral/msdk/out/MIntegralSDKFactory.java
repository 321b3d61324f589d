// Stand-in for the Mintegral SDK factory (the real SDK is not available here): hands out the one SDK object.
package com.mintegral.msdk.out;

public class MIntegralSDKFactory {
    private static final MIntegralSDK SDK = new MIntegralSDK();

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }
}
