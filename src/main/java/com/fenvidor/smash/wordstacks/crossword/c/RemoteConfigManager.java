/*
 * Fetches Firebase Remote Config values and copies them into PrefsStore, so the game can read them
 * later without a network call. A single lazily created instance sets a 10-second minimum fetch
 * interval and in-app defaults. fetch() runs fetchAndActivate. When task.b() is true, it records
 * the current time through GameSettings.setFreezeTime and runs cacheValues(), which writes fifteen
 * entries and then runs the optional onUpdated hook. The caller's onComplete runs after every
 * completed fetch task, whatever its outcome.
 */
package com.fenvidor.smash.wordstacks.crossword.c;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.fenvidor.smash.wordstacks.crossword.GameSettings;
import com.fenvidor.smash.wordstacks.crossword.R;

public class RemoteConfigManager {

    /**
     * Created on the first getInstance() call under the class lock, and the outer null check skips
     * locking once it exists.
     */
    private static RemoteConfigManager instance = null;

    private FirebaseRemoteConfig remoteConfig;

    private Runnable onUpdated = null;

    private RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults from the XML resource make getString and getLong return those values before any
        // fetch has been activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null)
                    instance = new RemoteConfigManager();
            }
        }
        return instance;
    }

    /**
     * Firebase returns an empty string or 0 for a key it does not know. PrefsStore then drops the
     * empty strings, while 0 overwrites the stored long. Any exception stops the remaining writes
     * and skips onUpdated.
     */
    public void cacheValues() {
        try {
            String moneyLimit = remoteConfig.getString("money_limit");
            String adConfig = remoteConfig.getString("ad_config");
            String treasureConfig = remoteConfig.getString("treasure_bonus");
            long error_count = remoteConfig.getLong("error_count");
            long freeze_time = remoteConfig.getLong("freeze_time");
            String word_reward_config = remoteConfig.getString("word_reward_config");
            String signin = remoteConfig.getString("sign_in");
            String LetterBoxConfig = remoteConfig.getString("LetterBoxConfig");
            String level_config = remoteConfig.getString("level_config");
            String hint_level = remoteConfig.getString("hint_level");
            long little_cash = remoteConfig.getLong("little_cash");
            long little_cash_level = remoteConfig.getLong("little_cash_level");
            long sign_in_test = remoteConfig.getLong("sign_in_test");
            long inshop = remoteConfig.getLong("inshop");
            long dollar_switch = remoteConfig.getLong("dollar_switch");
            PrefsStore.setAdConfig(adConfig);
            PrefsStore.setMoneyLimit(moneyLimit);
            PrefsStore.setTreasureConfig(treasureConfig);
            PrefsStore.setErrorCount(error_count);
            PrefsStore.setFreezeTime(freeze_time);
            PrefsStore.setWordRewardConfig(word_reward_config);
            // The remote key sign_in feeds the daily reward config, and level_config below feeds
            // the level coin reward.
            PrefsStore.setDailyRewardConfig(signin);
            PrefsStore.setLittleCashLevel(little_cash_level);
            PrefsStore.setLittleCash(little_cash);
            PrefsStore.setSigninTest(sign_in_test);
            PrefsStore.setLetterBoxConfig(LetterBoxConfig);
            PrefsStore.setLevelCoinReward(level_config);
            PrefsStore.setHintLevelReward(hint_level);
            PrefsStore.setInShop(inshop);
            PrefsStore.setDollarSwitch(dollar_switch);


            if (onUpdated != null) {
                onUpdated.run();
            }
        } catch (Exception e) {

        }
    }

    public void fetch(Runnable onComplete) {

        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            onFetchComplete(onComplete, task);
        });
    }

    private void onFetchComplete(Runnable onComplete, Task<Boolean> task) {

        if (task.b()) {
            GameSettings.setFreezeTime(System.currentTimeMillis());
            cacheValues();
        }

        if (onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * Only one hook is kept: a later call replaces the earlier one, and null disables it.
     */
    public void setOnUpdated(Runnable runnable) {
        onUpdated = runnable;
    }
}
