/*
 * Stand-in for Play Billing Library 1.x (com.android.billingclient:billing, on Google's Maven only).
 * There is no Play Store here, so the client answers unpaid: the setup succeeds, the store offers
 * no product, the account holds no purchase and no purchase flow completes. Only tests can change
 * that, through the package-private lists below, from a class of this package among the tests.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** The 1.x response codes. */
    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    /** Products the store offers: none, unless a test adds some. */
    static final List<SkuDetails> offered = new ArrayList<>();
    /** Purchases that a flow for their product completes with: none, unless a test adds some. */
    static final List<Purchase> completing = new ArrayList<>();
    /** Purchases the account holds: none, unless a test adds some or a flow completed. */
    static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        final List<SkuDetails> found = new ArrayList<>();
        if (ready) {
            for (SkuDetails details : offered) {
                if (params.getSkusList().contains(details.getSku())
                        && params.getSkuType().equals(details.getType())) {
                    found.add(details);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(code, found);
            }
        });
    }

    /** Returns the launch's code; the outcome goes to the builder's listener. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        String sku = params.getSkuDetails().getSku();
        if (!offered.contains(params.getSkuDetails())) {
            return BillingResponse.ITEM_UNAVAILABLE;
        }
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) {
                return BillingResponse.ITEM_ALREADY_OWNED;
            }
        }
        Purchase bought = null;
        for (Purchase purchase : completing) {
            if (purchase.getSku().equals(sku)) {
                bought = purchase;
            }
        }
        final List<Purchase> purchases = new ArrayList<>();
        if (bought != null) {
            completing.remove(bought);
            owned.add(bought);
            purchases.add(bought);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchases.isEmpty()) {
                    listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                } else {
                    listener.onPurchasesUpdated(BillingResponse.OK, purchases);
                }
            }
        });
        return BillingResponse.OK;
    }

    /** The purchases the account holds, from the store's cache. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ready ? new ArrayList<>(owned) : null);
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
