package com.fenvidor.smash.wordstacks.crossword.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvidor.smash.wordstacks.crossword.WordCrossApp;

public class StoreUtils {

    /**
     * Opens the package's page in the store app, or its web page when no store app is installed.
     */
    public static void openStore(String packageName) {
        Context context = WordCrossApp.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        context.startActivity(intent);
    }
}
