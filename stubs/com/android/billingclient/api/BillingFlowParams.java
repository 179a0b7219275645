/*
 * Stand-in for Play Billing Library 1.x (com.android.billingclient:billing, on Google's Maven only).
 * The client answers unpaid: see BillingClient.
 */
package com.android.billingclient.api;

/** The product that launchBillingFlow buys, and the one it replaces on an upgrade. */
public class BillingFlowParams {

    private SkuDetails skuDetails;
    private String oldSku;

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getOldSku() {
        return oldSku;
    }

    public static class Builder {

        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
