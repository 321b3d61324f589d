package com.fenvidor.smash.wordstacks.crossword.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class EmailUtils {

    /**
     * Opens a mail to address (none when null) with the info text as its body.
     */
    public static void sendEmail(Activity activity, String address, String info) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (address == null ? "" : address)));
        intent.putExtra(Intent.EXTRA_TEXT, info);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.error("EmailUtils", e);
        }
    }
}
