// Stand-in for Google Play Billing's product details (the real library is not available here): reads the details JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String originalJson) {
        try {
            this.json = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Sku (product id).
    public String a() {
        return json.optString("productId");
    }

    // Formatted price text, e.g. "$0.99".
    public String d() {
        return json.optString("price");
    }
}
