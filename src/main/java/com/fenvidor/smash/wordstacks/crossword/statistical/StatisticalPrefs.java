/*
 * Static accessors for attribution state: organic-install flag, invite code, media source and
 * share link. The organic flag lives in a private SharedPreferences file and is mirrored as a
 * string into a separate user_from file; the other values are kept in the default MMKV instance,
 * so MMKV must be initialised before those methods run.
 */
package com.fenvidor.smash.wordstacks.crossword.statistical;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

public class StatisticalPrefs {
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("_statistical_lib_preference", Context.MODE_PRIVATE);
    }

    public static boolean isNatUser(Context context) {
        // Defaults to organic when nothing has been saved yet.
        return getPrefs(context).getBoolean("PREFS_KEY_USER_NAT", true);
    }

    /**
     * The Organic string is rewritten only while it is absent ("-1") or "0", so once "1" it stays:
     * saving true then false leaves "1" there while PREFS_KEY_USER_NAT becomes false. The string
     * is committed synchronously; the boolean is applied asynchronously.
     */
    public static void saveNatUser(Context context, boolean nat) {
        SharedPreferences sp = context.getSharedPreferences("user_from", Context.MODE_PRIVATE);
        String organic = sp.getString("Organic", "-1");
        // 记录是否自然量
        if ("-1".equals(organic) || "0".equals(organic)) {
            SharedPreferences.Editor editor = sp.edit();
            if (nat) {
                editor.putString("Organic", "1");
            } else {
                editor.putString("Organic", "0");
            }
            editor.commit();
        }

        getPrefs(context).edit().putBoolean("PREFS_KEY_USER_NAT", nat).apply();
    }

    /**
     * True until saveNatUser first runs, since only that method writes the key.
     */
    public static boolean isFirstLaunch(Context context) {
        return !getPrefs(context).contains("PREFS_KEY_USER_NAT");
    }

    public static void setInviteCode(String code) {
        MMKV.defaultMMKV().encode("key_reward_invite_code", code);
    }

    public static String getInviteCode() {
        // Returns null when no invite code has been stored.
        return MMKV.defaultMMKV().getString("key_reward_invite_code", null);
    }

    public static String getMediaSource() {
        // Returns the string "NULL" when unset, the same value the AppsFlyer callback stores when
        // attribution carries no media source.
        return MMKV.defaultMMKV().decodeString("prefs_key_user_media_source", "NULL");
    }

    public static void setMediaSource(String ms) {
        MMKV.defaultMMKV().encode("prefs_key_user_media_source", ms);
    }

    public static boolean hasShareLink() {
        return MMKV.defaultMMKV().contains("key_share_link");
    }

    public static void setShareLink(String shareLink) {
        MMKV.defaultMMKV().encode("key_share_link", shareLink);
    }

    public static String getShareLink() {
        // Falls back to the app's store listing link when no share link has been stored.
        return MMKV.defaultMMKV().decodeString("key_share_link", "https://play.google.com/store/apps/details?id=com.fenvidor.smash.wordstacks.crossword");
    }
}
