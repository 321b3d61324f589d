// Stand-in for the Facebook SDK's Graph request (the real SDK is not available here): the `me` request answers with what a test gave it.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class GraphRequest {
    // Test hook: the object the `me` request answers with; null (no object) unless a test sets it.
    public static JSONObject meAnswer;
    public final AccessToken accessToken;
    public final GraphJSONObjectCallback callback;
    public Bundle parameters;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Log.i("GraphRequest", "GET me " + (parameters == null ? "" : parameters.getString("fields")));
        JSONObject answer = meAnswer;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer, new GraphResponse(answer)));
    }
}
