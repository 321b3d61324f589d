package com.fenvidor.smash.wordstacks.crossword.ads.config;

/**
 * MoPub 广告位 id
 */
public class AdIds {

    /**
     * 默认广告位id
     */
    public final static String[] mopubUnitIds = new String[]{"YOUR_MOPUB_AD_UNIT_ID",
    };

    /**
     * 其他广告位id
     */
    public static final String[] extraUnitIds = new String[]{
            "YOUR_INTERSTITIAL_AD_UNIT_ID",
            "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID"
    };

}
