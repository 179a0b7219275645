/*
 * Stand-in for Play Billing Library 1.x (com.android.billingclient:billing, on Google's Maven only).
 * The client answers unpaid: see BillingClient.
 */
package com.android.billingclient.api;

/** Told when the connection to the billing service is set up or lost. */
public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
