package com.fenvidor.smash.wordstacks.crossword.messge;

import android.app.Activity;
import android.os.Bundle;

import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles a push message the app was opened from.
 */
public class MessageHandler {

    private static final MessageHandler instance = new MessageHandler();

    public static MessageHandler getInstance() {
        return instance;
    }

    /**
     * Reports the opened message, with its type and content, as an analytics event.
     */
    public void handle(Activity activity, Bundle extras) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", extras.get("type"));
        params.put("content", extras.get("content"));
        StatisticalManager.getInstance().sendAllEvent(activity.getApplicationContext(), "push_message_open", params);
    }
}
