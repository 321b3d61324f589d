// Stand-in for the AppsFlyer SDK's invite link builder (the real SDK is not available here): builds the invite link locally from its parameters.
package com.appsflyer.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.CreateOneLinkHttpTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class LinkGenerator {
    private final String oneLinkId;
    private final Map<String, String> params = new LinkedHashMap<>();

    LinkGenerator(String oneLinkId) {
        this.oneLinkId = oneLinkId;
    }

    public LinkGenerator setChannel(String channel) {
        params.put("af_channel", channel);
        return this;
    }

    public LinkGenerator addParameter(String key, String value) {
        params.put(key, value);
        return this;
    }

    // Answers the listener directly: onResponse with the link, or onResponseError without a one-link id.
    public void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        if (TextUtils.isEmpty(oneLinkId)) {
            listener.onResponseError("no one-link id set");
            return;
        }
        StringBuilder link = new StringBuilder("https://" + oneLinkId + ".onelink.invalid/");
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                link.append(link.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            listener.onResponseError(e.toString());
            return;
        }
        Log.i("LinkGenerator", "generateLink " + link);
        listener.onResponse(link.toString());
    }
}
