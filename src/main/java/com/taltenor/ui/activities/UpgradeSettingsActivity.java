/*
 * Subscription purchase screen for a monthly and a yearly plan, built on BillingManager.
 * setupPurchaseFlow requires session login and network, shows cached and then live prices, and
 * either marks the current plan (once AppUtils.setLoggedIn(true) has run) or attaches card click
 * listeners depending on the billing response code. A tap goes from onClick to confirmPurchase,
 * which warns when stored plan_info already holds a token for the same product, then to
 * startPurchase and launchPurchase, which queries the SKU and launches the billing flow with this
 * activity as callback. onPurchasesUpdated sends the first qualifying purchase's JSON to a Lambda
 * function on an AsyncTask. On success it stores purchased_id and plan_info, posts a FolderEvent
 * and reruns setupPurchaseFlow.
 */
package com.taltenor.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.taltenor.R;
import com.taltenor.awslambda.APICallingInterface;
import com.taltenor.awslambda.AwsUtils;
import com.taltenor.awslambda.HandleResponse;
import com.taltenor.awslambda.model.SetPurchaseInfoAPIModel;
import com.taltenor.billing.BillingCallbacks.PurchaseCallback;
import com.taltenor.billing.BillingManager;
import com.taltenor.databinding.PlanCardsBinding;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.ui.model.PlanInfo;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class UpgradeSettingsActivity extends SecureBaseActivity implements View.OnClickListener,
        PurchaseCallback {

    /**
     * Holds the card views, tick icons and price labels for both plans.
     */
    private PlanCardsBinding binding;
    /**
     * Stays null when setupPurchaseFlow returns early for lack of network or session login, which
     * is why onDestroy checks it.
     */
    private BillingManager billingClient;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UpgradeSettingsActivity.class));
    }

    /**
     * Left empty. Card listeners are attached only in setupPurchaseFlow, which runs again after a
     * saved purchase or a ScanEvent.
     */
    @Override
    public void onBillingReady() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_upgrade_to_premium);
        setupPurchaseFlow();
        setUpToolbar(binding.toolbar.toolbar, R.string.upgrade);
    }

    /**
     * Can run more than once. Callers that rerun it first clear both card listeners, so only the
     * listeners this pass attaches remain.
     */
    private void setupPurchaseFlow() {
        if(session.isLoggedIn()) {
            if (!AppUtils.isNetworkConnected(this)) {
                Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                return;
            }
            billingClient = BillingManager.getInstance(this);
            loadPrices();
            // Once a purchase has been saved, the current plan is only highlighted and no
            // listeners are attached here, apart from the yearly card in the monthly case.
            if (AppUtils.isLoggedIn()) {
                String purchasedId = session.getString("purchased_id", null);
                if (!TextUtils.isEmpty(purchasedId))
                    highlightPlan(purchasedId);
            } else {
                // Code 0 enables purchases (or shows a spinner while setup is pending). Codes -2
                // and 3 show a dialog that closes the screen. Any other code leaves both cards
                // without listeners.
                int responseCode = billingClient.getResponseCode();
                if (responseCode == 0) {
                    // While BillingManager's static setup flag is false, the cards get no
                    // listeners. They are attached only on a later run of setupPurchaseFlow.
                    if (!BillingManager.isSetupFinished) {
                        showProgressBar();
                    } else {
                        binding.cvMonthly.setOnClickListener(this);
                        binding.cvYearly.setOnClickListener(this);
                    }
                } else if (responseCode == -2 || responseCode == 3) {
                    new AlertDialog.Builder(this).setTitle(R.string.google_billing_unavailable_title)
                            .setMessage(R.string.google_billing_unavailable_msg)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).create().show();
                }
            }
        }
        else {
            new AlertDialog.Builder
                    (this).setTitle(R.string.sign_in).setMessage(R.string.sign_in_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SignInActivity.start(UpgradeSettingsActivity.this,true);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * For yearly, only the yearly tick is shown and no card reacts. For monthly, the yearly card
     * becomes tappable when online, which leads to startPurchase through onClick. Any other id
     * changes nothing.
     */
    private void highlightPlan(String purchasedId) {
        switch (purchasedId) {
            case "keep_them_safe_yearly":
                binding.ivYearly.setVisibility(View.VISIBLE);
                binding.ivMonthly.setVisibility(View.GONE);
                break;
            case "keep_them_safe_monthly":
                binding.ivMonthly.setVisibility(View.VISIBLE);
                binding.ivYearly.setVisibility(View.GONE);
                if(AppUtils.isNetworkConnected(this)) {
                    binding.cvYearly.setOnClickListener(this);
                }
                break;
        }
    }

    /**
     * Queries details for this single SKU. Only the entry whose SKU equals id installs this
     * activity as purchase callback and launches the billing flow. If there is no match, the
     * spinner is simply hidden.
     */
    private void launchPurchase(String subType, final String id) {
        final List<String> skuList = new ArrayList<>();
        skuList.add(id);
        showProgressBar();
        final PurchaseCallback purchaseCallback = this;
        billingClient.querySkuDetails(subType, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {

                hideProgressBar();
                AppLogger.error("Inside getSKUList");
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    AppLogger.errorWithTag("onSkuDetailsResponse", skuDetailsList.toString());
                    for (SkuDetails skuDetail : skuDetailsList) {
                        if (skuDetail.getSku().equals(id)) {
                            AppLogger.error("Setting BillingUpdateListenerForUpgrade");
                           billingClient.setPurchaseCallback(purchaseCallback);
                            AppLogger.error("Making purchase Request");
                            billingClient.launchBillingFlow(skuDetail);
                            shouldShowLogin = false;
                            break;
                        }
                    }
                }

            }
        });


    }

    private void loadPrices() {

        // Cached prices are shown at once, and empty text before the first successful query. The
        // query below then overwrites and caches them.
        binding.tvPriceMonthly.setText(session.getString("monthly_price", ""));
        binding.tvPriceYearly.setText(session.getString("yearly_price", ""));
        List<String> list = new ArrayList<>();
        list.add("keep_them_safe_yearly");
        list.add("keep_them_safe_monthly");
        billingClient.querySkuDetails("subs", list,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        AppLogger.errorWithTag("KeepThemSafe", String.valueOf(responseCode));

                        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            AppLogger.error(skuDetailsList.toString());
                            for (SkuDetails skuDetail : skuDetailsList) {
                                if (skuDetail.getSku().equals("keep_them_safe_yearly")) {
                                    String yearlyPrice = skuDetail.getPrice();
                                    session.putString("yearly_price", yearlyPrice);
                                    binding.tvPriceYearly.setText(yearlyPrice);
                                    AppLogger.errorWithTag("yearlyPrice", yearlyPrice);
                                } else if (skuDetail.getSku().equals("keep_them_safe_monthly")) {
                                    String monthlyPrice = skuDetail.getPrice();
                                    session.putString("monthly_price", monthlyPrice);
                                    binding.tvPriceMonthly.setText(monthlyPrice);
                                    AppLogger.errorWithTag("monthlyPrice", monthlyPrice);
                                }
                            }
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The yearly card skips every check and goes straight to startPurchase when the
        // saved-purchase flag is set. The monthly card has no such branch. Otherwise both cards
        // follow the same order: pending payment dialog, confirmation, spinner until
        // onPurchaseUpdatedOnce hides it, or the invalid sign-in dialog.
        switch (v.getId()) {
            case R.id.cvYearly:
                if(AppUtils.isLoggedIn()){
                    startPurchase("keep_them_safe_yearly", "subs");
                } else{
                    if (!BillingManager.isPurchased) {
                        if(BillingManager.isPaymentPending){
                            showPaymentPendingDialog();
                        }else {
                            confirmPurchase("keep_them_safe_yearly","subs");
                        }
                    } else if (!BillingManager.isPurchaseUpdatedOnceLogin) {
                        showProgressBar();
                    } else {
                        showInvalidSignInDialog();
                    }
                }
                break;
            case R.id.cvMonthly:
                if (!BillingManager.isPurchased) {
                    if(BillingManager.isPaymentPending){
                        AppLogger.error("Payment Pending State");
                        showPaymentPendingDialog();
                    }else {
                        AppLogger.error("Checking for old purchase");
                        confirmPurchase("keep_them_safe_monthly","subs");
                    }
                } else if (!BillingManager.isPurchaseUpdatedOnceLogin) {
                    AppLogger.error("!InAppPurchaseClient.isPurchaseUpdatedOnceLogin");
                    showProgressBar();
                } else {
                    AppLogger.error("Invalid sign in popup");
                    showInvalidSignInDialog();
                }
                break;
        }
    }

    /**
     * Example: if stored plan_info has productId "keep_them_safe_monthly" and a purchase token,
     * tapping monthly shows a dialog offering sync settings or a new purchase, while tapping
     * yearly goes straight to startPurchase. When plan_info is empty or holds no token, the
     * purchase also starts at once.
     */
    private void confirmPurchase(final String id, final String subType) {
        final String planInfoJson = session.getString("plan_info", "");

        if (!TextUtils.isEmpty(planInfoJson)) {
            Gson gson = new Gson();
            final PlanInfo planInfo = gson.fromJson(planInfoJson, PlanInfo.class);

            if (planInfo != null && !TextUtils.isEmpty(planInfo.getPurchaseToken()) && id.equals(planInfo.getProductId())) {
                new AlertDialog.Builder(this)
                        .setMessage(String.format(Locale.ENGLISH, getString(R.string
                                .purchase_found_in_login_msg), session.getEmail()))
                        .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                final Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                                startActivity(intent);
                                shouldShowLogin = false;
                            }
                        })
                        .setNegativeButton(R.string.purchase_new, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startPurchase(id, subType);
                            }
                        }).create().show();
                return;
            }
        }

        startPurchase(id, subType);
    }

    private void showInvalidSignInDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.invalid_sign_in_prompt)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void showPaymentPendingDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.payment_pending)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Proceeds for response code 0 or above. A negative code only shows a "please wait" toast.
     */
    private void startPurchase(String id, String subType) {
        if (billingClient.getResponseCode() > -1) {
            launchPurchase(subType, id);
        } else {
            Toast.makeText(this, R.string.please_wait_we_initialize_it, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        AppLogger.error("Upgrade onPurchasesUpdated");

        // The && short-circuits, so yearly is checked first and monthly only when no yearly
        // purchase was sent. The toast appears only when neither plan yields a qualifying
        // purchase.
        if (!checkForPurchase(purchases, "keep_them_safe_yearly") && !checkForPurchase
                (purchases, "keep_them_safe_monthly")) {
            Toast.makeText(this, R.string.no_purchase_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops at the first purchase whose SKU matches. The loop breaks on that match even when its
     * state is not 0, so later entries with the same SKU are never checked. An empty list returns
     * false.
     */
    private boolean checkForPurchase(List<Purchase> purchases, String currentPlanId) {
        AppLogger.error("Upgrade checkForPurchase");

        for (final Purchase purchase : purchases) {
            if (currentPlanId.equals(purchase.getSku())) {
                final String purchaseInfo = purchase.getOriginalJson();
                if (!TextUtils.isEmpty(purchaseInfo)) {
                    Gson gson = new Gson();
                    final PlanInfo planInfo = gson.fromJson(purchaseInfo, PlanInfo
                            .class);
                    AppLogger.errorWithTag("Upgrade", String.valueOf(planInfo.getPurchaseState() == 0));
                    // Only a parsed purchase state of 0 is sent to the server and counted as
                    // found.
                    if (planInfo.getPurchaseState() == 0) {
                        AppLogger.googleError("purchase updated upgrade");
                        sendPurchaseToServer(purchaseInfo, purchase.getSku());
                        return true;
                    }
                }
                break;
            }
        }

        return false;
    }

    /**
     * The request carries the session token, the constant 2 and the raw purchase JSON.
     * onPreExecute and onPostExecute run on the UI thread, and the Lambda call runs in
     * doInBackground.
     */
    private void sendPurchaseToServer(final String purchaseInfo, final String purchasedId) {
        AppLogger.googleError("set purchase info");
        final SetPurchaseInfoAPIModel setPurchaseInfoAPIModelRequest = new
                SetPurchaseInfoAPIModel(session.getToken(), 2, purchaseInfo);
        new AsyncTask<SetPurchaseInfoAPIModel, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressBar();
            }

            @Override
            protected String doInBackground(SetPurchaseInfoAPIModel... params) {
                return invokeSetPurchaseInfo(params);
            }

            @Override
            protected void onPostExecute(String result) {
                processResult(result);
            }

            // Both the Lambda error and any other exception are turned into a null result.
            // processResult passes that null to HandleResponse like any other result.
            protected String invokeSetPurchaseInfo(SetPurchaseInfoAPIModel... request) {
                try {
                    AppLogger.errorWithTag("Upgrade Setting", "Calling set purchase info");
                    final APICallingInterface myInterface = AwsUtils.getLambdaInvokerFactory
                            (UpgradeSettingsActivity.this,session).build(APICallingInterface.class);
                    return myInterface.keepitsafeSetpurchaseinfo(request[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    AppLogger.error("Failed to invoke echo");
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error("Error Place");
                    return null;
                }
            }

            protected void processResult(final String result) {
                hideProgressBar();

                if (result != null)
                    AppLogger.errorWithTag("Set Purchase result", result);
                AppLogger.googleError("set purchase result : "+ result);
                HandleResponse handleResponse = new HandleResponse(
                        UpgradeSettingsActivity.this) {

                    // The purchase id and JSON are stored before onPurchaseSaved and the
                    // FolderEvent are posted. Clearing both listeners before setupPurchaseFlow
                    // lets the rerun switch to highlightPlan, because AppUtils.isLoggedIn is now
                    // true.
                    @Override
                    public void onSuccess(int responseCode, JSONObject response) {
                        AppLogger.googleError("set purchase success");
                        hideProgressBar();
                        AppUtils.setLoggedIn(true);
                        session.putString("purchased_id", purchasedId);
                        session.putString("plan_info", purchaseInfo);
                        billingClient.onPurchaseSaved();
                        final EventMessages.FolderEvent folderEvent = new
                                EventMessages.FolderEvent(true);
                        EventBusHolder.getBus().post(folderEvent);
                        Toast.makeText(UpgradeSettingsActivity.this, R.string
                                .purchased_successfully, Toast.LENGTH_SHORT).show();
                        binding.cvMonthly.setOnClickListener(null);
                        binding.cvYearly.setOnClickListener(null);
                        setupPurchaseFlow();
                    }

                    @Override
                    public void onError(int responseCode, String message) {
                        Toast.makeText(UpgradeSettingsActivity.this, message, Toast
                                .LENGTH_SHORT).show();
                    }
                };
                handleResponse.handleResponse(result);
            }

        }.execute(setPurchaseInfoAPIModelRequest);
    }

    @Subscribe
    public void onPurchaseUpdatedOnce(EventMessages.ScanEvent scanEvent) {

        AppLogger.errorWithTag("Upgrade Activity Event Bus : ", "onPurchaseUpdatedOnce");
        hideProgressBar();
        binding.cvMonthly.setOnClickListener(null);
        binding.cvYearly.setOnClickListener(null);
        setupPurchaseFlow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens in onStart and removal in onDestroy. A stopped but live instance
        // therefore still receives events.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        if (billingClient != null) {
            // Runs only if setupPurchaseFlow created the billing manager, and releases it together
            // with this screen.
            billingClient.destroy();
        }
        super.onDestroy();
    }
}
