/*
 * Picks a country code for the device by falling back through SIM, network and locale. It returns
 * an empty string only when all three give nothing.
 */
package com.fenvidor.smash.wordstacks.crossword.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryUtils {

    /**
     * The SIM's country, else the network's, else the locale's; never null.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        // An empty SIM value falls back to the network's. tm is checked again because the
        // telephony service may be absent.
        if (TextUtils.isEmpty(country) && tm != null) {
            country = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country;
    }
}
