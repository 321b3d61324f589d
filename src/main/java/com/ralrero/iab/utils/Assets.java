package com.ralrero.iab.utils;

/**
 * Shared look of the ad overlay assets.
 */
public final class Assets {

    /** Default ARGB colour of the overlay assets (CTA, close, mute); opaque white. */
    public static int mainAssetsColor = 0xFFFFFFFF;

    private Assets() {
    }
}
