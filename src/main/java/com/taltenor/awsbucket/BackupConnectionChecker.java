/*
 * Polls whether a backup may begin: the user must be logged in and online, backup must be enabled,
 * and if the wifi-only setting is on, wifi must be connected. While any of these checks fails, it
 * reposts itself every 10 seconds on a Handler. Once all of them pass, service mode starts
 * AWSService, unless ConfigurationService is already running, in which case it keeps polling. The
 * other mode connects the billing manager once and queries purchases when billing is ready. The
 * caller must set the mode before the first run, and must post or invoke that first run itself.
 */
package com.taltenor.awsbucket;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.taltenor.ConfigurationService;
import com.taltenor.billing.BillingCallbacks;
import com.taltenor.billing.BillingManager;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import java.util.List;

public class BackupConnectionChecker implements Runnable {
    private Activity activity;
    private PrefsManager prefs;
    private Handler handler;
    private boolean serviceMode;
    private BillingManager billingManager;

    public BackupConnectionChecker(Activity activity, PrefsManager prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        AppLogger.error("AWSConnection Thread on Run");
        try {
            // Checks for login and a network come first; without them the code skips the backup
            // settings and only schedules another check.
            if (prefs.isLoggedIn() && AppUtils.isNetworkConnected(activity)) {
                if (!prefs.getBoolean("backup", true) ||
                        (prefs.getBoolean("backup_wifi_only", false) && !AppUtils.isWifiConnected(activity))) {
                    scheduleRecheck();
                    AppLogger.error("AWSConnection Thread Handler post delayed");
                    return;
                }

                if (serviceMode) {
                    if (AppUtils.isServiceRunning(activity, ConfigurationService.class)) {
                        scheduleRecheck();
                        return;
                    }
                    Intent intent = new Intent(activity, AWSService.class);
                    activity.startService(intent);
                    AppUtils.setLoading(true);
                    AppLogger.error("AWSConnection Thread Start Service");
                } else {
                    // The billing manager is created only on the first run that reaches this
                    // branch, so later runs never register a second callback or start a second
                    // connection.
                    if (billingManager == null) {
                        billingManager = BillingManager.getInstance(activity);
                        billingManager.setPurchaseCallback(new BillingCallbacks.PurchaseCallback() {
                            @Override
                            public void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> purchases) {
                            }

                            @Override
                            public void onBillingReady() {
                                billingManager.queryPurchases();
                            }
                        });
                        billingManager.startConnection();
                    }
                    AppLogger.error("AWSConnection Thread In App Purchase");
                }
                // Removes any repost still queued, so polling stops after a successful start.
                if (handler != null)
                    handler.removeCallbacks(this);


            } else {
                scheduleRecheck();
            }
        } catch (Exception e) {
            // Any failure is only printed, and no new check is scheduled from this path.
            e.printStackTrace();
        }
    }

    private void scheduleRecheck() {
        // The Handler is created lazily with the no-argument constructor, which binds it to the
        // Looper of the thread that first reschedules.
        if (handler == null) handler = new Handler();
        handler.postDelayed(this, 10000);
    }

    /**
     * Returns this so the mode can be set in the same expression that creates the checker.
     */
    public BackupConnectionChecker setServiceMode(boolean serviceMode) {
        this.serviceMode = serviceMode;
        return this;
    }
}
