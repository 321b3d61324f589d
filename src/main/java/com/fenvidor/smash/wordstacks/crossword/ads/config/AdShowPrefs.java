/*
 * Reads and writes the "AmberAd_Preference" shared preferences file, which holds last-show
 * timestamps and show counts for interstitial and rewarded video ads. Each setter opens a fresh
 * editor and applies a single value. The count getters return 0 when nothing has been stored.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvidor.smash.wordstacks.crossword.WordCrossApp;

public class AdShowPrefs {

    /**
     * The preferences are fetched from the application context on every call, so this works from
     * any component once the app context exists.
     */
    private static SharedPreferences prefs() {
        return WordCrossApp.getContext().getSharedPreferences("AmberAd_Preference", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor editor() {
        return prefs().edit();
    }

    // 普通插屏广告
    public static void setLastInterShowTime(long time) {
        // The timestamp is stored exactly as passed; this class has no getter for it.
        editor().putLong("pref_ad_last_show_time", time).apply();
    }

    public static void setInterShowCount(int count) {
        editor().putInt("pref_ad_current_show_count", count).apply();
    }

    public static int getInterShowCount() {
        return prefs().getInt("pref_ad_current_show_count", 0);
    }

    // 激励视频广告
    public static void setLastVideoShowTime(long time) {
        editor().putLong("pref_rv_ad_last_show_time", time).apply();
    }

    public static void setVideoShowCount(int count) {
        editor().putInt("pref_rv_ad_current_show_count", count).apply();
    }

    public static int getVideoShowCount() {
        return prefs().getInt("pref_rv_ad_current_show_count", 0);
    }
}
