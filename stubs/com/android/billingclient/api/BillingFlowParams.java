// Stand-in for Google Play Billing's purchase flow parameters (the real library is not available here).
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails skuDetails;
    final String payload;

    private BillingFlowParams(SkuDetails skuDetails, String payload) {
        this.skuDetails = skuDetails;
        this.payload = payload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String payload;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        // Sets the developer payload.
        public Builder a(String payload) {
            this.payload = payload;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, payload);
        }
    }
}
