package com.taltenor.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * What BillingManager tells the screen that uses it.
 */
public interface BillingCallbacks {

    interface PurchaseCallback {

        /** The billing service is connected. */
        void onBillingReady();

        /** Purchases that a purchase flow bought, or that the store already held; never null. */
        void onPurchasesUpdated(List<Purchase> purchases);
    }
}
