// Stand-in for the AppsFlyer SDK's one-link task (the real SDK is not available here): only its response callback is used.
package com.appsflyer;

public class CreateOneLinkHttpTask {
    public interface ResponseListener {
        void onResponse(String link);

        void onResponseError(String error);
    }
}
