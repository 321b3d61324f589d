package com.fenvidor.smash.wordstacks.crossword;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Test helper: starts the app as its manifest joins it and reads what the game and the SDKs got.
 */
public final class TestRun {

    private TestRun() {
    }

    /** WordCrossApp, then MainActivity created, started and resumed. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock, running what falls due. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every script the JS game received through evalString, in order. */
    public static List<String> scripts() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    /** The scripts the game received that contain part, in order. */
    public static List<String> scripts(String part) {
        return scripts().stream().filter(s -> s.contains(part)).collect(Collectors.toList());
    }

    /** The messages logged under tag, in order. */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
