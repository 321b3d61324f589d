/*
 * Keeps remote configuration values and counters in the default MMKV store through static setter
 * and getter pairs, each bound to one key constant. String values hold configuration text, and
 * their setters drop null or empty input so the last stored text stays in place. Long values are
 * written as given and read back as 0 when the key was never written. RemoteConfigManager writes
 * here and the rest of the game reads back. Every call goes through MMKV.defaultMMKV(), so MMKV
 * must be initialized before any method runs.
 */
package com.fenvidor.smash.wordstacks.crossword.c;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

public class PrefsStore {

    /**
     * Each constant is the storage key itself, so renaming a string makes values saved under the
     * old name unreachable on existing installs.
     */
    private static final String KEY_LETTER_BOX_CONFIG = "KEY_LETTER_BOX_CONFIG";
    private static final String KEY_MONEY_LIMIT = "KEY_MONEY_LIMIT";
    private static final String KEY_TREASURE_CONFIG = "KEY_TREASURE_CONFIG";
    private static final String KEY_AD_CONFIG = "KEY_AD_CONFIG";
    private static final String KEY_WORD_REWARD_CONFIG = "KEY_WORD_REWARD_CONFIG";
    private static final String KEY_DAILY_REWARD_CONFIG = "KEY_DAILY_REWARD_CONFIG";
    private static final String KEY_FREEZE_TIME = "KEY_FREEZE_TIME";
    private static final String KEY_ERROR_COUNT = "KEY_ERROR_COUNT";
    private static final String KEY_LITTLE_CASH_LEVEL = "KEY_LITTLE_CASH_LEVEL";
    private static final String KEY_LITTLE_CASH = "KEY_LITTLE_CASH";
    private static final String KEY_SIGNIN_TEST = "KEY_SIGNIN_TEST";
    private static final String KEY_LEVEL_COIN_REWARD = "KEY_LEVEL_COIN_REWARD";
    private static final String KEY_HINT_LEVEL_REWARD = "KEY_HINT_LEVEL_REWARD";
    private static final String KEY_IN_SHOP = "KEY_IN_SHOP";
    private static final String KEY_DOLLAR_SWITCH = "KEY_DOLLAR_SWITCH";
    private static final String KEY_LUCKY_GIFT_WINDOW = "KEY_LUCKY_GIFT_WINDOW";

    /**
     * Returns 0 until a value exists under this key, and no method in this class writes to this
     * key.
     */
    public static long getLuckyGiftWindow() {
        return MMKV.defaultMMKV().getLong(KEY_LUCKY_GIFT_WINDOW, 0);
    }

    /**
     * An empty string is skipped: setMoneyLimit("") after setMoneyLimit("5") leaves "5" stored, so
     * this method cannot clear the key.
     */
    public static void setMoneyLimit(String value) {
        if (!TextUtils.isEmpty(value)) {
            MMKV.defaultMMKV().putString(KEY_MONEY_LIMIT, value);
        }
    }

    /**
     * Returns the text as last kept without parsing it, so its format is up to the reader.
     */
    public static String getMoneyLimit() {
        return MMKV.defaultMMKV().decodeString(KEY_MONEY_LIMIT);
    }

    public static void setTreasureConfig(String value) {
        if (!TextUtils.isEmpty(value)) {
            MMKV.defaultMMKV().putString(KEY_TREASURE_CONFIG, value);
        }
    }

    public static String getTreasureConfig() {
        return MMKV.defaultMMKV().decodeString(KEY_TREASURE_CONFIG);
    }

    public static void setAdConfig(String value) {
        if (!TextUtils.isEmpty(value)) {
            MMKV.defaultMMKV().putString(KEY_AD_CONFIG, value);
        }
    }

    public static String getAdConfig() {
        return MMKV.defaultMMKV().decodeString(KEY_AD_CONFIG);
    }

    public static void setWordRewardConfig(String value) {
        if (!TextUtils.isEmpty(value)) {
            MMKV.defaultMMKV().putString(KEY_WORD_REWARD_CONFIG, value);
        }
    }

    public static String getWordRewardConfig() {
        return MMKV.defaultMMKV().decodeString(KEY_WORD_REWARD_CONFIG);
    }

    public static void setDailyRewardConfig(String value) {
        if (!TextUtils.isEmpty(value)) {
            MMKV.defaultMMKV().putString(KEY_DAILY_REWARD_CONFIG, value);
        }
    }

    public static String getDailyRewardConfig() {
        return MMKV.defaultMMKV().decodeString(KEY_DAILY_REWARD_CONFIG);
    }

    /**
     * Unlike the string setters, this writes 0 or negative values too, and they replace the
     * previous value.
     */
    public static void setFreezeTime(long value) {
        MMKV.defaultMMKV().putLong(KEY_FREEZE_TIME, value);
    }

    public static long getFreezeTime() {
        return MMKV.defaultMMKV().getLong(KEY_FREEZE_TIME, 0);
    }

    public static void setErrorCount(long value) {
        MMKV.defaultMMKV().putLong(KEY_ERROR_COUNT, value);
    }

    public static long getErrorCount() {
        return MMKV.defaultMMKV().getLong(KEY_ERROR_COUNT, 0);
    }

    public static void setLittleCashLevel(long value) {
        MMKV.defaultMMKV().putLong(KEY_LITTLE_CASH_LEVEL, value);
    }

    public static long getLittleCashLevel() {
        return MMKV.defaultMMKV().getLong(KEY_LITTLE_CASH_LEVEL, 0);
    }

    public static void setLittleCash(long value) {
        MMKV.defaultMMKV().putLong(KEY_LITTLE_CASH, value);
    }

    public static long getLittleCash() {
        return MMKV.defaultMMKV().getLong(KEY_LITTLE_CASH, 0);
    }

    public static void setSigninTest(long value) {
        MMKV.defaultMMKV().putLong(KEY_SIGNIN_TEST, value);
    }

    public static long getSigninTest() {
        return MMKV.defaultMMKV().getLong(KEY_SIGNIN_TEST, 0);
    }

    /**
     * Same empty-input rule as the other string setters, so a blank letter box config keeps the
     * earlier one.
     */
    public static void setLetterBoxConfig(String value) {
        if (!TextUtils.isEmpty(value)) {
            MMKV.defaultMMKV().putString(KEY_LETTER_BOX_CONFIG, value);
        }
    }

    public static String getLetterBoxConfig() {
        return MMKV.defaultMMKV().decodeString(KEY_LETTER_BOX_CONFIG);
    }

    public static void setLevelCoinReward(String value) {
        if (!TextUtils.isEmpty(value)) {
            MMKV.defaultMMKV().putString(KEY_LEVEL_COIN_REWARD, value);
        }
    }

    public static String getLevelCoinReward() {
        return MMKV.defaultMMKV().decodeString(KEY_LEVEL_COIN_REWARD);
    }

    public static void setHintLevelReward(String value) {
        if (!TextUtils.isEmpty(value)) {
            MMKV.defaultMMKV().putString(KEY_HINT_LEVEL_REWARD, value);
        }
    }

    public static String getHintLevelReward() {
        return MMKV.defaultMMKV().decodeString(KEY_HINT_LEVEL_REWARD);
    }

    public static void setInShop(long value) {
        MMKV.defaultMMKV().putLong(KEY_IN_SHOP, value);
    }

    /**
     * The default is 0, so a caller cannot tell a stored 0 from a key that was never set.
     */
    public static long getInShop() {
        return MMKV.defaultMMKV().getLong(KEY_IN_SHOP, 0);
    }

    public static void setDollarSwitch(long value) {
        MMKV.defaultMMKV().putLong(KEY_DOLLAR_SWITCH, value);
    }

    public static long getDollarSwitch() {
        return MMKV.defaultMMKV().getLong(KEY_DOLLAR_SWITCH, 0);
    }
}
