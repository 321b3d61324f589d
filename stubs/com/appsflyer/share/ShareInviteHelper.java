// Stand-in for the AppsFlyer SDK's invite helper (the real SDK is not available here): starts a link from the one-link id set on AppsFlyerLib.
package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

public class ShareInviteHelper {
    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator(AppsFlyerLib.getInstance().oneLinkId);
    }
}
