/*
 * Hook that StatisticalManager calls with an event's target type, its name and an optional
 * parameter map before dispatch.
 */
package com.fenvidor.smash.wordstacks.crossword.statistical;

import androidx.annotation.Nullable;

import java.util.Map;

public interface EventLogger {
    void log(int type, @Nullable String name, @Nullable Map<String, Object> map);
}
