/*
 * Stand-in for Play Billing Library 1.x (com.android.billingclient:billing, on Google's Maven only).
 * The client answers unpaid: see BillingClient.
 */
package com.android.billingclient.api;

/** The product that launchBillingFlow buys. */
public class BillingFlowParams {

    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {

        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /** The plan that an upgrade replaces; this store holds none to replace. */
        public Builder setOldSku(String oldSku) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
