/*
 * Stand-in for Play Billing Library 1.x (com.android.billingclient:billing, on Google's Maven only).
 * The client answers unpaid: see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

/** Told the product details that a query found. */
public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
