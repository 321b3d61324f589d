package com.fenvidor.smash.wordstacks.crossword.utils;

import android.content.Context;

public class DeviceUtils {

    /**
     * The device id DeviceIdHelper stored, or null before it is stored.
     */
    public static String getAdvertisingId(Context context) {
        return context.getSharedPreferences("widget_base_utils_lib", Context.MODE_PRIVATE).getString("device_id", null);
    }
}
