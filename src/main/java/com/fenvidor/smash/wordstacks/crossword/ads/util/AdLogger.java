/*
 * Routes ad-related log messages through a java.util.logging Logger into Android logcat under the
 * tag AdLogger. The static block configures the logger once: it is detached from parent handlers,
 * starts at Level.OFF so nothing passes until setLevel lowers it, and gets a single LogcatHandler.
 * info and logThrowable both log at INFO, so output appears only after setLevel(INFO) or lower,
 * and only while AdsManager.debugMode is true.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.util;

import android.util.Log;

import androidx.annotation.NonNull;

import com.fenvidor.smash.wordstacks.crossword.ads2.AdsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class AdLogger {

    private static final Logger logger = Logger.getLogger("com.logger.sdk.ad");

    private static final LogcatHandler handler = new LogcatHandler();

    static {
        // Without this, records could also be printed by the root logger's handlers as well as by
        // LogcatHandler.
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.OFF);
        handler.setLevel(Level.FINE);
        LogManager.getLogManager().addLogger(logger);
        attachHandler(logger, handler);
    }

    public static void setLevel(Level level) {
        logger.setLevel(level);
    }

    public static void info(String s) {

        logThrowable(s, null);

    }

    public static void logThrowable(String s, Throwable e) {

        logger.log(Level.INFO, s, e);

    }


    private static void attachHandler(@NonNull Logger logger, @NonNull Handler handler) {

        // 检查日志处理器是否已经存在，避免重复添加
        for (Handler existingHandler :logger.getHandlers()) {
            // LogcatHandler does not override equals, so this compares identity against the one
            // static handler instance.
            if (existingHandler.equals(handler)) {
                return; // 已经存在，直接返回，不重复添加
            }
        }
        logger.addHandler(handler);
    }

    private static final class LogcatHandler extends Handler {

        /**
         * Maps each standard java.util.logging level to a logcat priority; FINEST, FINER and FINE
         * all collapse to VERBOSE.
         */
        private static final Map<Level, Integer> LEVEL_PRIORITIES;

        static {

            LEVEL_PRIORITIES = new HashMap<>(7);

            LEVEL_PRIORITIES.put(Level.FINEST, Log.VERBOSE);
            LEVEL_PRIORITIES.put(Level.FINER, Log.VERBOSE);
            LEVEL_PRIORITIES.put(Level.FINE, Log.VERBOSE);
            LEVEL_PRIORITIES.put(Level.CONFIG, Log.DEBUG);
            LEVEL_PRIORITIES.put(Level.INFO, Log.INFO);
            LEVEL_PRIORITIES.put(Level.WARNING, Log.WARN);
            LEVEL_PRIORITIES.put(Level.SEVERE, Log.ERROR);

        }

        @Override
        public void publish(LogRecord record) {

            // The flag is read on every record, so changing it takes effect without reconfiguring
            // the logger.
            if(!AdsManager.debugMode)return;

            if (isLoggable(record)) {
                // Levels outside the map, such as a custom Level, fall back to VERBOSE; for
                // example info("loaded") prints at Log.INFO with the message "loaded" followed by
                // a newline.
                int priority = LEVEL_PRIORITIES.containsKey(record.getLevel()) ?
                        LEVEL_PRIORITIES.get(record.getLevel()) : Log.VERBOSE;
                // The raw message is used without parameter formatting, and any throwable's stack
                // trace is appended after the newline.
                String message = record.getMessage() + "\n";
                Throwable t = record.getThrown();
                if (t != null) {
                    message += Log.getStackTraceString(t);
                }

                Log.println(priority,"AdLogger",message);
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }


}
