/*
 * Base for the ad caches: holds the current Activity and a Handler on the main looper, on which
 * subclasses post their delayed preload work.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.cache;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 广告缓存器的基类
 * 持有主线程Handler和当前Activity
 */
public abstract class CacheBase {
    protected Activity activity;
    protected Handler handler;

    public CacheBase(Activity activity) {
        handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
    }
}
