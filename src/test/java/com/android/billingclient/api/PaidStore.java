package com.android.billingclient.api;

import java.util.UUID;

/** Test side only: the billing stand-in offers a plan at a price and a purchase of it goes through. */
public final class PaidStore {
    private PaidStore() {
    }

    public static void sell(String sku, String price) throws Exception {
        BillingClient.offered.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price\":\"" + price + "\"}"));
        BillingClient.completing.add(new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\""
                + UUID.randomUUID() + "\",\"purchaseState\":0}", ""));
    }

    /** Back to the stand-in's answer: unpaid. */
    public static void close() {
        BillingClient.offered.clear();
        BillingClient.completing.clear();
        BillingClient.owned.clear();
    }
}
