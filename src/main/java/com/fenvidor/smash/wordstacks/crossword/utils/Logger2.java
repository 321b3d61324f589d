/*
 * Thin static wrappers over android.util.Log at fixed levels. error logs the throwable's text
 * together with its stack trace, and log writes any object at debug level.
 */
package com.fenvidor.smash.wordstacks.crossword.utils;

import android.util.Log;

/**
 * The app's log: one line per call under the given tag.
 */
public class Logger2 {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
