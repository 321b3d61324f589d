// Stand-in for Google Play Billing's purchase (the real library is not available here): reads the purchase JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        try {
            this.json = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Order id.
    public String a() {
        return json.optString("orderId");
    }

    // Sku (product id).
    public String b() {
        return json.optString("productId");
    }

    // Purchase token.
    public String c() {
        return json.optString("purchaseToken");
    }

    // Purchase state: the JSON "purchaseState" 4 is PENDING, anything else PURCHASED.
    public int d() {
        return json.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    // Whether the purchase is acknowledged (JSON "acknowledged", false when absent).
    public boolean e() {
        return json.optBoolean("acknowledged");
    }

    // Original purchase JSON.
    public String f() {
        return originalJson;
    }

    // Signature of the original JSON.
    public String g() {
        return signature;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
