/*
 * Holds the Java package prefixes of the ad network SDKs and gathers them into allPackages. Each
 * prefix ends in a dot, so a class-name prefix match cannot hit a different package that merely
 * starts with the same letters. The fields are public and not final.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.constant;

public class SdkPackagePrefixes {
    public static String admobPackage = "com.google.android.gms.ads.";
    public static String applovinPackage = "com.applovin.";
    public static String adColonyPackage = "com.adcolony.";
    public static String unity3dPackage = "com.unity3d.";
    public static String vunglePackage = "com.vungle.";
    public static String ironSourcePackage = "com.ironsource.";
    public static String chartboostPackage = "com.chartboost.";
    public static String facebookPackage = "com.facebook.";
    public static String tapjoyPackage = "com.tapjoy.";
    public static String hyprmxPackage = "com.hyprmx.";
    public static String mintegralPackage = "com.mintegral.";
    public static String fyberPackage = "com.fyber.";

    public static String mopubPackage = "com.mopub.";


    /**
     * A boxed 0L constant, shared so callers do not create a new Long for zero.
     */
    public static final Long zeroLong = 0L;
    /**
     * The array copies the prefix values once, when the class is initialized; reassigning one of
     * the fields later does not change this array.
     */
    public static String[] allPackages = new String[]{admobPackage, applovinPackage, adColonyPackage, unity3dPackage, vunglePackage, ironSourcePackage, chartboostPackage, facebookPackage, tapjoyPackage, hyprmxPackage, mintegralPackage, fyberPackage, mopubPackage,};
}
