/*
 * Chooses a device identifier on a background thread and stores it in shared preferences under
 * "device_id". A one-letter prefix marks its source. The sources are tried in this order: the
 * advertising ID with dashes removed (A), a SHA-1 hash of ANDROID_ID (B), and a SHA-1 hash built
 * from Build fields (C). Each getter catches its own exceptions and returns null, so a failure
 * falls through to the next source.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.analytics;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.fenvidor.smash.wordstacks.crossword.ads.util.AdLogger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdHelper {

    public static void saveDeviceId(final Context context) {
        try {
            // A plain thread is used because AdvertisingIdClient.getAdvertisingIdInfo must not be
            // called on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String adId = getAdvertisingId(context);
                    AdLogger.info("设备名称：" + Build.MODEL);
                    AdLogger.info("设备广告ID：" + adId);
                    if (adId != null) {
                        // The dashes of the advertising ID are stripped; for a standard
                        // 36-character UUID form, this leaves "A" followed by 32 hex digits.
                        storeDeviceId(context, "A" + adId.replaceAll("-", ""));
                    } else {
                        String androidId = getAndroidId(context);
                        AdLogger.info("Android ID：" + androidId);
                        if (androidId != null) {
                            storeDeviceId(context, "B" + androidId);
                        } else {
                            String fallbackId = getFallbackId();
                            storeDeviceId(context, "C" + fallbackId);
                        }
                    }
                }
            }).start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static String getAdvertisingId(Context context) {
        String result = null;
        try {
            result = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).getId();
            // An empty ID is treated the same as a missing one, so the B source is used instead.
            if (result == null || "".equals(result)) {
                result = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    // 已知的默认值视为无效
    private static String getAndroidId(Context context) {
        String result = null;
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Null, an empty string and the one listed value all leave the result null. Any other
            // value is hashed before it is returned, so the raw ANDROID_ID is never stored.
            if (!"9774d56d682e549c".equals(androidId) && androidId != null && !"".equals(androidId)) {
                result = sha1Hex(androidId);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    private static String getFallbackId() {
        String result = "";
        try {
            result +=
                    sha1Hex(Build.BRAND + Build.BOARD + Build.DEVICE + Build.DISPLAY
                            + Build.MANUFACTURER + Build.HARDWARE + Build.MODEL + Build.ID
                            + Build.PRODUCT + Build.ID + Build.VERSION.INCREMENTAL + Build.VERSION.RELEASE + Build.VERSION.SDK_INT);
            result += Build.SERIAL + Build.FINGERPRINT;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return sha1Hex(result);
    }

    /**
     * Returns 40 uppercase hex characters, or an empty string if UTF-8 or SHA-1 is unavailable.
     */
    private static String sha1Hex(String key) {
        String result = "";
        try {
            MessageDigest shaSourceDigest = MessageDigest.getInstance("SHA-1");
            byte[] digestBytes = shaSourceDigest.digest(key.getBytes("UTF-8"));
            StringBuilder temp = new StringBuilder();
            for (byte tempByte : digestBytes) {
                // %02X prints each byte as two digits, including negative bytes, so every byte
                // adds exactly two characters.
                temp.append(String.format("%02X", tempByte));
            }
            result = temp.toString();
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            noSuchAlgorithmException.printStackTrace();
        }
        return result;
    }

    private static void storeDeviceId(Context context, String deviceId) {
        // apply() writes in the background, so a read made right after this call may still see the
        // old value.
        context.getSharedPreferences("widget_base_utils_lib",
                Context.MODE_PRIVATE).edit().putString("device_id", deviceId).apply();
    }
}
