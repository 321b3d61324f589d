// Stand-in for Google Play Billing's client (the real library is not available here): knows only the products and purchases a test adds.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final String TAG = "BillingClient";
    // Test hooks: the store's products, the purchases owned, the purchase the next flow for a sku
    // returns, the result setup answers with, and the listeners the app handed over.
    public static final Map<String, SkuDetails> products = new HashMap<>();
    public static final List<Purchase> owned = new ArrayList<>();
    public static final Map<String, Purchase> queued = new HashMap<>();
    public static int setupResponseCode = BillingResponseCode.OK;
    public static PurchasesUpdatedListener purchasesUpdatedListener;
    public static BillingClientStateListener stateListener;

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public static void addProduct(SkuDetails details) {
        products.put(details.a(), details);
    }

    public static void addOwnedPurchase(Purchase purchase) {
        owned.add(purchase);
    }

    public static void queuePurchase(Purchase purchase) {
        queued.put(purchase.b(), purchase);
    }

    public static void reset() {
        products.clear();
        owned.clear();
        queued.clear();
        setupResponseCode = BillingResponseCode.OK;
        purchasesUpdatedListener = null;
        stateListener = null;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            purchasesUpdatedListener = listener;
            return new BillingClient();
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * No service is bound here: setup just posts setupResponseCode to the main looper, whereas the
     * real client connects to Google Play first.
     */
    public void startConnection(BillingClientStateListener listener) {
        Log.i(TAG, "startConnection");
        stateListener = listener;
        int code = setupResponseCode;
        post(() -> listener.onBillingSetupFinished(result(code)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Log.i(TAG, "querySkuDetails " + params.type + " " + params.skus);
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (products.containsKey(sku)) {
                found.add(products.get(sku));
            }
        }
        post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        Log.i(TAG, "queryPurchases " + skuType + ": " + owned.size() + " owned");
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    /**
     * Shows no purchase screen, unlike the real client: a queued purchase for the sku comes back
     * as paid, otherwise USER_CANCELED, and the call itself always returns OK.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.a();
        Purchase purchase = queued.remove(sku);
        Log.i(TAG, "launchBillingFlow " + sku + " payload=" + params.payload + (purchase == null ? ": unpaid" : ": paid"));
        if (purchase != null) {
            owned.add(purchase);
        }
        PurchasesUpdatedListener listener = purchasesUpdatedListener;
        post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            } else {
                List<Purchase> list = new ArrayList<>();
                list.add(purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), list);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase found = null;
        for (Purchase p : owned) {
            if (p.c().equals(params.purchaseToken)) {
                found = p;
            }
        }
        owned.remove(found);
        Log.i(TAG, "consume " + params.purchaseToken + (found == null ? ": not owned" : ""));
        int code = found == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
        post(() -> listener.onConsumeResponse(result(code), params.purchaseToken));
    }
}
