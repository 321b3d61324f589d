/*
 * Stores the application context in a static field for code that has no Context of its own, such
 * as GameSettings and StoreUtils. It then starts MMKV, Firebase, the analytics manager and the ad
 * manager's lifecycle callbacks.
 */
package com.fenvidor.smash.wordstacks.crossword;

import android.app.Application;
import android.content.Context;

import com.fenvidor.smash.wordstacks.crossword.ads.manager.AdManager;
import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalManager;
import com.google.firebase.FirebaseApp;
import com.tencent.mmkv.MMKV;

/**
 * The application: keeps the process-wide context and starts the SDKs the rest of the app reads.
 */
public class WordCrossApp extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before any SDK starts, so getContext() already returns it while the
        // init calls below run.
        context = getApplicationContext();
        MMKV.initialize(this);
        FirebaseApp.initializeApp(this);
        StatisticalManager.getInstance().initializeSdk(this);
        AdManager.getInstance().registerLifecycleCallbacks(this);
    }
}
