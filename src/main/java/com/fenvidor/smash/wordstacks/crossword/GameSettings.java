package com.fenvidor.smash.wordstacks.crossword;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Game flags kept in one private preferences file.
 */
public class GameSettings {

    private static SharedPreferences prefs() {
        return WordCrossApp.getContext().getSharedPreferences("game_settings", Context.MODE_PRIVATE);
    }

    /**
     * True until setPendingReport(false), so the user counters are reported once.
     */
    public static boolean isPendingReport() {
        return prefs().getBoolean("pending_report", true);
    }

    public static void setPendingReport(boolean pending) {
        prefs().edit().putBoolean("pending_report", pending).apply();
    }

    /**
     * Time of the last successful remote config fetch.
     */
    public static void setFreezeTime(long time) {
        prefs().edit().putLong("freeze_time", time).apply();
    }
}
