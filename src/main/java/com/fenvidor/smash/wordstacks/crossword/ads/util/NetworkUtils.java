package com.fenvidor.smash.wordstacks.crossword.ads.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresPermission;

/**
 * Reports whether a network is usable. A code of -1 means offline, 6 means the state could not be
 * determined, and any other code counts as available.
 */
public class NetworkUtils {
    @RequiresPermission(allOf = { Manifest.permission.ACCESS_NETWORK_STATE })
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvailableWithDefault(context, true);
    }

    @RequiresPermission(allOf = { Manifest.permission.ACCESS_NETWORK_STATE })
    public static boolean isNetworkAvailableWithDefault(Context context, boolean defaultToAvailable) {
        // For example, Wi-Fi gives 2, so the result is true. No active network gives -1, so the
        // result is false. An undetermined state gives 6, so defaultToAvailable decides.
        int connectionStatus = getNetworkType2(context);
        if (connectionStatus == -1) {
            return false;
        }
        return (connectionStatus != 6) ? true : defaultToAvailable;
    }


    @RequiresPermission(allOf = { Manifest.permission.ACCESS_NETWORK_STATE })
    private static int getNetworkType2(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                // A missing connectivity service counts as undetermined, not as offline.
                return 6;
            }

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return -1;
            }

            int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE:
                    return getCellularNetworkQuality(context);
                case ConnectivityManager.TYPE_WIFI:
                    return 2;

                case ConnectivityManager.TYPE_ETHERNET:
                    return 1;
                default:
                    // For other transports, a connected network is treated as undetermined and a
                    // disconnected one as offline.
                    return networkInfo.isConnectedOrConnecting() ? 6 : -1;
            }
        } catch (Exception e) {
            // Any failure here falls back to undetermined. This includes a SecurityException when
            // the permission is missing, and errors thrown inside getCellularNetworkQuality.
            return 6;
        }
    }


    /**
     * Only ever returns 3, 4 or 5, so a mobile connection always counts as available.
     */
    private static int getCellularNetworkQuality(Context context) {
        // Maps the telephony network type to a connection class
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        switch (telephonyManager.getNetworkType()) {
            case 12: return 4;
            case 14:
            case 8:
            case 7:
            case 6:
            case 5:
            case 3: return 4;
            case 9:
            case 13:
            case 10:
            case 15:
            case 0: return 5;
            default: return 3;
        }
    }
}
