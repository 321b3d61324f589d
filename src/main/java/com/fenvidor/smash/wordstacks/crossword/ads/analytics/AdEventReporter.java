/*
 * Sends ad-related analytics events through StatisticalManager. It also keeps in-memory counters
 * per key and pushes them as user properties through ThinkingEvent. The show-count reporters send
 * an event only at the milestone counts 10, 30, 50 and 100. The counters map is static and lives
 * for the whole process: incrementCounter builds it up, reportUserCounters sends values for the
 * keys in latestShowKeys, and clearCounters empties it.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.analytics;

import com.fenvidor.smash.wordstacks.crossword.WordCrossApp;
import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalManager;
import com.fenvidor.smash.wordstacks.crossword.statistical.thinking.ThinkingEvent;

import java.util.HashMap;
import java.util.Map;

public class AdEventReporter {

    // 广告打点代码

    private static final HashMap<String, Integer> counters = new HashMap<>();

    /**
     * Exact matches only: for example, a count of 30 sends inter_success_30, while 31 sends
     * nothing.
     */
    public static void reportInterSuccess(int count) {
        if (count == 10) {
            StatisticalManager.getInstance().sendAllEvent(WordCrossApp.getContext(), "inter_success_10");
        } else if (count == 30) {
            StatisticalManager.getInstance().sendAllEvent(WordCrossApp.getContext(), "inter_success_30");
        } else if (count == 50) {
            StatisticalManager.getInstance().sendAllEvent(WordCrossApp.getContext(), "inter_success_50");
        } else if (count == 100) {
            StatisticalManager.getInstance().sendAllEvent(WordCrossApp.getContext(), "inter_success_100");
        }
    }

    public static void reportVideoSuccess(int count) {
        if (count == 10) {
            StatisticalManager.getInstance().sendAllEvent(WordCrossApp.getContext(), "video_success_10");
        } else if (count == 30) {
            StatisticalManager.getInstance().sendAllEvent(WordCrossApp.getContext(), "video_success_30");
        } else if (count == 50) {
            StatisticalManager.getInstance().sendAllEvent(WordCrossApp.getContext(), "video_success_50");
        } else if (count == 100) {
            StatisticalManager.getInstance().sendAllEvent(WordCrossApp.getContext(), "video_success_100");
        }
    }

    public static void reportEvent(String name) {
        StatisticalManager.getInstance().sendAllEvent(WordCrossApp.getContext(), name);
    }

    public static void reportEvent(String name, Map<String, Object> params) {
        StatisticalManager.getInstance().sendAllEvent(WordCrossApp.getContext(), name, params);
    }

    // 以下是用户属性打点代码

    public static void incrementCounter(String key) {
        // The first increment of a key stores 1, and each later one adds 1 to the stored value.
        Integer value = counters.get(key);
        if (value == null) {
            counters.put(key, 1);
        } else {
            counters.put(key, (value + 1));
        }
    }

    public static void reportUserCounters() {
        // Only keys listed in latestShowKeys are sent, and any of them that was never counted is
        // reported as 0. Other counted keys stay in the map but are not sent.
        for (String key : latestShowKeys) {
            if (counters.containsKey(key)) {
                ThinkingEvent.getInstance().userSet(key, counters.get(key));
            } else {
                ThinkingEvent.getInstance().userSet(key, 0);
            }
        }
    }

    public static void clearCounters() {
        // Empties every count, so the next report sends 0 for all three keys until they are
        // counted again.
        counters.clear();
    }

    public static final String[] latestShowKeys = new String[]{"latest_ad_rv_show", "latest_ad_inter_show", "latest_ad_interinstead_show",};
}
