/*
 * Holds one BillingClient in a static instance. getInstance creates it and starts connecting once;
 * later calls only swap the Activity used for purchase flows and preferences. After a successful
 * setup it notifies the callback and runs queryPurchases. That sorts the store's subscriptions,
 * then, for a signed-in user, asks the backend for the account's plan and whether a completed
 * store purchase belongs to another account. The static flags are the shared result that screens
 * read, and ScanEvent marks the end of each attempt; it is posted on setup failure or by
 * finishSync.
 */
package com.taltenor.billing;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.taltenor.awslambda.APICallingInterface;
import com.taltenor.awslambda.AwsUtils;
import com.taltenor.awslambda.HandleResponse;
import com.taltenor.awslambda.model.CheckPurchaseInfoAPIModel;
import com.taltenor.awslambda.model.GetPurchaseInfoAPIModel;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.ui.model.PlanInfo;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import org.json.JSONObject;

import java.util.List;

/**
 * The app's one connection to Play Billing (subscriptions). Once connected it reads the store's
 * purchases and, for a signed-in user, the account's plan from the backend: a premium account is
 * restored, and a store purchase bound to another account is reported through isPurchased. Then it
 * posts a ScanEvent. Purchases reach the PurchaseCallback, which saves them on the backend.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * A single instance shared by every caller until destroy clears it.
     */
    private static BillingManager instance;

    /** Setup and the purchase sync after it have finished. */
    public static boolean isSetupFinished;
    /** The store holds a subscription; once the plan is read, only one bound to another account. */
    public static boolean isPurchased;
    /** The store holds a subscription whose payment is not complete. */
    public static boolean isPaymentPending;
    /** The account's plan was read from the backend since the connection was made. */
    public static boolean isPurchaseUpdatedOnceLogin;

    private final BillingClient billingClient;
    private Activity activity;
    private BillingCallbacks.PurchaseCallback purchaseCallback;
    private int responseCode = -1;
    /**
     * Set while a connection attempt is in flight, so repeated startConnection calls do not start
     * another one.
     */
    private boolean connecting;
    /**
     * Set while the backend calls of queryPurchases run; any call in that window returns at once.
     */
    private boolean syncing;

    private BillingManager(Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
    }

    public static BillingManager getInstance(Activity activity) {
        if (instance == null) {
            // startConnection runs only for a new instance; an existing instance whose service
            // disconnected is not reconnected here.
            instance = new BillingManager(activity);
            instance.startConnection();
        }
        // Each caller's Activity replaces the previous one, so purchase flows and preferences use
        // the latest screen.
        instance.activity = activity;
        return instance;
    }

    /** The setup's response code; -1 until the service is connected. */
    public int getResponseCode() {
        return responseCode;
    }

    public void setPurchaseCallback(BillingCallbacks.PurchaseCallback purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }

    /** Connects; once connected, the callback set since hears it at once. */
    public void startConnection() {
        if (connecting) {
            return;
        }
        // Already connected: only the callback is told, and purchases are not queried again here.
        if (billingClient.isReady()) {
            if (purchaseCallback != null) {
                purchaseCallback.onBillingReady();
            }
            return;
        }
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int code) {
                // Cleared on both outcomes, so a later startConnection can try again.
                connecting = false;
                responseCode = code;
                if (code == BillingClient.BillingResponse.OK) {
                    if (purchaseCallback != null) {
                        purchaseCallback.onBillingReady();
                    }
                    queryPurchases();
                } else {
                    // A failed setup still posts ScanEvent, so a screen waiting on it goes on;
                    // isSetupFinished is left as it was.
                    EventBusHolder.getBus().post(new EventMessages.ScanEvent());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connecting = false;
                // Back to -1, the not-connected value that getResponseCode reports.
                responseCode = -1;
            }
        });
    }

    public void querySkuDetails(String type, List<String> skuList, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(type).build();
        billingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * Buys the product; a premium account's other plan is replaced. A product the store account
     * already owns goes to the callback as it is.
     */
    public void launchBillingFlow(SkuDetails skuDetails) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
        // purchased_id is the product the backend last reported for a premium account; it is empty
        // when there is none.
        String purchasedId = new PrefsManager(activity).getStringOrEmpty("purchased_id");
        // AppUtils.isLoggedIn is the premium flag set in queryPurchases; only a premium account
        // whose stored product differs sets the old product, so the purchase replaces that plan.
        if (AppUtils.isLoggedIn() && !TextUtils.isEmpty(purchasedId) && !purchasedId.equals(skuDetails.getSku())) {
            builder.setOldSku(purchasedId);
        }
        int code = billingClient.launchBillingFlow(activity, builder.build());
        // The store's current subscriptions are read and passed on with OK, so the callback gets
        // them like a new purchase.
        if (code == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            onPurchasesUpdated(BillingClient.BillingResponse.OK,
                    billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList());
        }
    }

    @Override
    public void onPurchasesUpdated(int code, List<Purchase> purchases) {
        AppLogger.errorWithTag("BillingManager", "purchases updated: " + code);
        // Only an OK code with a list reaches the callback; other codes are only logged.
        if (code == BillingClient.BillingResponse.OK && purchases != null && purchaseCallback != null) {
            purchaseCallback.onPurchasesUpdated(purchases);
        }
    }

    /** The backend accepted a purchase for this account. */
    public void onPurchaseSaved() {
        // The store purchase is now bound to this account, so it no longer counts as another
        // account's, and the plan counts as read.
        isPurchased = false;
        isPaymentPending = false;
        isPurchaseUpdatedOnceLogin = true;
    }

    /**
     * Reads the store's subscriptions, then the account's plan from the backend.
     */
    public void queryPurchases() {
        if (syncing) {
            return;
        }
        // Reads the store's subscriptions synchronously from the client's local cache.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        Purchase storePurchase = null;
        isPaymentPending = false;
        if (result.getPurchasesList() != null) {
            for (Purchase purchase : result.getPurchasesList()) {
                // A purchase state of 0, or no state at all, counts as completed, and any other
                // value marks payment as pending; with several completed purchases, the last one
                // wins.
                Integer state = new Gson().fromJson(purchase.getOriginalJson(), PlanInfo.class).getPurchaseState();
                if (state == null || state == 0) {
                    storePurchase = purchase;
                } else {
                    isPaymentPending = true;
                }
            }
        }
        // Until the backend answers, this means any completed store subscription.
        isPurchased = storePurchase != null;
        final PrefsManager prefs = new PrefsManager(activity);
        // Signed out: there are no backend calls, and the sync ends at once with only the store
        // flags.
        if (!prefs.isLoggedIn()) {
            finishSync();
            return;
        }
        syncing = true;
        // Cleared while the backend calls run, so readers see the sync as unfinished and the plan
        // as not yet read.
        isSetupFinished = false;
        isPurchaseUpdatedOnceLogin = false;
        // Only a completed purchase's JSON is checked against the account.
        final String planInfo = storePurchase == null ? null : storePurchase.getOriginalJson();
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... voids) {
                // results[0] holds the plan response and results[1] the ownership check; an entry
                // stays null if its call was not made or threw.
                String[] results = new String[2];
                try {
                    APICallingInterface api = AwsUtils.getLambdaInvokerFactory(activity, prefs)
                            .build(APICallingInterface.class);
                    results[0] = api.keepitsafeGetpurchaseinfo(new GetPurchaseInfoAPIModel(prefs.getToken()));
                    if (planInfo != null) {
                        results[1] = api.keepitsafeCheckpurchaseinfo(new CheckPurchaseInfoAPIModel(prefs.getToken(), planInfo));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return results;
            }

            @Override
            protected void onPostExecute(String[] results) {
                // Cleared before the handlers run on the main thread, so a later queryPurchases
                // can start.
                syncing = false;
                new HandleResponse(activity) {
                    @Override
                    public void onSuccess(int code, JSONObject data) {
                        // account_type 2 marks a premium account; any other value, or a missing
                        // field read as 0, clears the premium flag.
                        boolean premium = data.optInt("account_type") == 2;
                        AppUtils.setLoggedIn(premium);
                        String plan = data.optString("plan_info");
                        // The stored product and plan are written only for a premium account that
                        // has plan info; otherwise they are left as they were.
                        if (premium && !TextUtils.isEmpty(plan)) {
                            prefs.putString("purchased_id", new Gson().fromJson(plan, PlanInfo.class).getProductId());
                            prefs.putString("plan_info", plan);
                        }
                        isPurchaseUpdatedOnceLogin = true;
                    }

                    @Override
                    public void onError(int code, String error) {
                        AppLogger.errorWithTag("BillingManager", error);
                    }
                }.handleResponse(results[0]);
                // The ownership check is read only after a successful plan call. other_account
                // true keeps isPurchased set and false clears it; a failed check marks the plan as
                // not read.
                if (planInfo != null && isPurchaseUpdatedOnceLogin) {
                    new HandleResponse(activity) {
                        @Override
                        public void onSuccess(int code, JSONObject data) {
                            isPurchased = data.optBoolean("other_account");
                        }

                        @Override
                        public void onError(int code, String error) {
                            isPurchaseUpdatedOnceLogin = false;
                        }
                    }.handleResponse(results[1]);
                }
                // Runs whatever the responses were, so every sync ends with isSetupFinished set
                // and a ScanEvent posted.
                finishSync();
            }
        }.execute();
    }

    private void finishSync() {
        isSetupFinished = true;
        EventBusHolder.getBus().post(new EventMessages.ScanEvent());
    }

    public void destroy() {
        // Ends the connection and drops the callback; clearing the instance makes the next
        // getInstance build and connect a fresh client.
        billingClient.endConnection();
        purchaseCallback = null;
        if (instance == this) {
            instance = null;
        }
    }
}
