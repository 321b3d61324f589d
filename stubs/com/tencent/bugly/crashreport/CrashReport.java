// Stand-in for the Bugly crash reporter (the real SDK is not available here): logs its initialization.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "initCrashReport appId=" + appId + " debug=" + debug);
    }
}
