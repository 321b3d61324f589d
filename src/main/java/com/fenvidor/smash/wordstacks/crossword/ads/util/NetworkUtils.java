/*
 * Reports whether the device has a usable network by reducing the active connection to a small
 * integer code and then interpreting that code. getConnectionStatus yields -1 when there is no
 * active or connected network, 6 when the status cannot be determined, 1 for Ethernet, 2 for
 * Wi-Fi, and 3 to 5 for cellular via getCellularNetworkQuality. isNetworkAvailableWithDefault
 * turns -1 into false, 6 into the caller's default, and every other code into true.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresPermission;

public class NetworkUtils {
    @RequiresPermission(allOf = { Manifest.permission.ACCESS_NETWORK_STATE })
    public static boolean isNetworkAvailable(Context context) {
        // Passing true means an undetermined status counts as available.
        return isNetworkAvailableWithDefault(context, true);
    }

    @RequiresPermission(allOf = { Manifest.permission.ACCESS_NETWORK_STATE })
    public static boolean isNetworkAvailableWithDefault(Context context, boolean defaultToAvailable) {
        int connectionStatus = getConnectionStatus(context);
        if (connectionStatus == -1) {
            return false;
        }
        // Example: a Wi-Fi connection gives 2 and returns true; a missing ConnectivityManager
        // gives 6 and returns defaultToAvailable.
        return (connectionStatus != 6) ? true : defaultToAvailable;
    }


    @RequiresPermission(allOf = { Manifest.permission.ACCESS_NETWORK_STATE })
    private static int getConnectionStatus(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return 6;
            }

            // A null active network is treated as offline (-1), unlike a null manager, which is
            // undetermined (6).
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return -1;
            }

            int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE:
                    // Any exception thrown here, including one from a null TelephonyManager, is
                    // caught below and becomes 6.
                    return getCellularNetworkQuality(context);
                case ConnectivityManager.TYPE_WIFI:
                    return 2;

                case ConnectivityManager.TYPE_ETHERNET:
                    return 1;
                default:
                    // Other connection types count as undetermined only when connected or
                    // connecting; otherwise they count as offline.
                    return networkInfo.isConnectedOrConnecting() ? 6 : -1;
            }
        } catch (Exception e) {
            return 6;
        }
    }


    private static int getCellularNetworkQuality(Context context) {
        // Maps the telephony network type to a connection class
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Every cellular result lies in 3 to 5, so isNetworkAvailable returns true for any mobile
        // connection whichever code is chosen.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return 4;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_UMTS: return 4;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: return 5;
            default: return 3;
        }
    }
}
