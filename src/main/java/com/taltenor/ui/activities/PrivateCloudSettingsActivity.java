/*
 * Shows private cloud backup settings and storage usage, and keeps the backup service in step with
 * the two switches. For a signed-in user, refreshCloudSettings enables the switches only when
 * AppUtils.isLoggedIn passes, wires the listeners and fills the storage panel through
 * updateStorageInfo. A signed-out user gets a non-cancelable prompt that leaves the screen either
 * way. Switch changes are saved under "backup" and "backup_wifi_only", and then
 * ensureBackupService starts or stops the service from those values. The activity listens on the
 * global event bus from onStart to onDestroy: upload or delete events refresh the storage panel,
 * and a selected folder event refreshes the whole screen.
 */
package com.taltenor.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.taltenor.R;
import com.taltenor.awsbucket.AWSService;
import com.taltenor.awsbucket.BackupConnectionChecker;
import com.taltenor.databinding.BackupSettingsBaseBinding;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.events.EventMessages;
import com.taltenor.events.EventBusHolder;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class PrivateCloudSettingsActivity extends SecureBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private BackupSettingsBaseBinding binding;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PrivateCloudSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_private_cloud);

        refreshCloudSettings();
    }


    private void refreshCloudSettings() {
        if (session.isLoggedIn()) {
            if (AppUtils.isLoggedIn()) {
                // Premium users get usable switches drawn with the enabled icons and the primary
                // text colour. Otherwise the switches are disabled and greyed out with the
                // disabled icons.
                binding.cbEnableBackup.setEnabled(true);
                binding.cbEnableWifi.setEnabled(true);
                binding.cbEnableBackup.setTextColor(ContextCompat.getColor(PrivateCloudSettingsActivity.this, R.color.colorTextPrimary));
                binding.cbEnableBackup.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_backup_enabled, 0, R.drawable.selector_switch, 0);
                binding.cbEnableWifi.setTextColor(ContextCompat.getColor(PrivateCloudSettingsActivity.this, R.color.colorTextPrimary));
                binding.cbEnableWifi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wifi_enabled, 0, R.drawable.selector_switch, 0);
            } else {
                binding.cbEnableBackup.setEnabled(false);
                binding.cbEnableWifi.setEnabled(false);
                binding.cbEnableBackup.setTextColor(ContextCompat.getColor(PrivateCloudSettingsActivity.this, R.color.colorTextSecondary));
                binding.cbEnableBackup.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_backup_disabled, 0, R.drawable.selector_switch, 0);
                binding.cbEnableWifi.setTextColor(ContextCompat.getColor(PrivateCloudSettingsActivity.this, R.color.colorTextSecondary));
                binding.cbEnableWifi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wifi_disabled, 0, R.drawable.selector_switch, 0);

            }

            // Backup shows as on only for premium users, and its stored flag defaults to true.
            // Wi-Fi only defaults to false.
            binding.cbEnableBackup.setChecked(AppUtils.isLoggedIn() && session.getBoolean("backup", true));
            binding.cbEnableWifi.setChecked(session.getBoolean("backup_wifi_only", false));
            // On the first call the listeners are attached after the initial setChecked calls, so
            // loading the saved values does not run onCheckedChanged.
            binding.cbEnableBackup.setOnCheckedChangeListener(this);
            binding.cbEnableWifi.setOnCheckedChangeListener(this);
            binding.tvGetMoreSpace.setOnClickListener(this);
            binding.ivBack.setOnClickListener(this);

            // This is only a warning; the stored storage figures are still shown without a
            // connection.
            if (!AppUtils.isNetworkConnected(this))
                Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

            updateStorageInfo();
        } else {
            // Not cancelable, so the user must choose. Confirm opens SignInActivity, and both
            // buttons finish this screen.
            new AlertDialog.Builder(this).setTitle(R.string.sign_in).setMessage(R.string.sign_in_message).setCancelable(false).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    SignInActivity.start(PrivateCloudSettingsActivity.this, true);
                    finish();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            }).create().show();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateStorageInfo() {
        if (AppUtils.isLoggedIn()) {
            binding.tvAccountType.setText(R.string.premium_account);
            binding.ivAccountType.setImageResource(R.drawable.ic_premium);
            binding.tvBackedUpItems.setText(String.format(getString(R.string.items_secure), session.getUploadedCount()));
            // The stored usage is divided by 1024 and shown in KB. Above 1024 it is divided again
            // and shown as MB, and above 1024 MB once more as GB. For example, 5,242,880 gives
            // 5120 KB, which becomes "5.00 MB of ".
            float storageUsed = (float) (session.getUploadedSize() / 1024);

            String maxSpace;
            if (storageUsed > 1024) {
                float storageGB = storageUsed / 1024;
                if (storageGB > 1024) {
                    storageGB = storageGB / 1024;
                    maxSpace = String.format(Locale.ENGLISH, "%.2f", storageGB) + " GB of ";
                } else {
                    maxSpace = String.format(Locale.ENGLISH, "%.2f", storageGB) + " MB of ";
                }
            } else {
                maxSpace = String.format(Locale.ENGLISH, "%.2f", storageUsed) + " KB of ";
            }


            // The seek bar works in whole MB: both its maximum and its progress are the stored
            // values divided by 1024 twice.
            binding.sbSpaceUsed.setMax((int) (AppUtils.maxFileSize / 1024 / 1024));
            // The animated setProgress overload exists only from API 24, so older versions set the
            // progress without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                binding.sbSpaceUsed.setProgress((int) (session.getUploadedSize() / 1024 / 1024), true);
            else
                binding.sbSpaceUsed.setProgress((int) (session.getUploadedSize() / 1024 / 1024));

            maxSpace += String.valueOf(AppUtils.maxFileSize / 1024 / 1024 / 1024) + " GB";

            binding.tvSpaceUsed.setText(maxSpace);

            // A value of zero means no sync has been recorded, and the line is hidden. Otherwise
            // the stored value is multiplied by 1000, so it is treated as seconds and formatted as
            // milliseconds.
            AppLockerDatabase database = new AppLockerDatabase(this);
            long lastSyncDate = database.getLastSyncDate();
            if (lastSyncDate != 0) {
                binding.tvLastSynchronised.setVisibility(View.VISIBLE);
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
                binding.tvLastSynchronised.setText(String.format(getString(R.string.last_synced), sdf.format(lastSyncDate * 1000)));
            } else {
                binding.tvLastSynchronised.setVisibility(View.GONE);
            }

            // Only the premium branch hides the "get more space" button; for basic accounts it
            // stays as the layout sets it.
            binding.tvGetMoreSpace.setVisibility(View.GONE);
        } else {
            // Basic accounts show zero items and an empty bar. The space text and the last-sync
            // line are left as they are.
            binding.tvAccountType.setText(R.string.basic_account);
            binding.sbSpaceUsed.setProgress(0);
            binding.ivAccountType.setImageResource(R.drawable.ic_free);
            binding.tvBackedUpItems.setText(String.format(getString(R.string.items_secure), 0));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times for one instance, so registration is guarded. Unregistering
        // happens only in onDestroy, so events still arrive while the activity is stopped.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }

    @Subscribe
    public void onUploadFileCompleted(EventMessages.SelectionEvent event) {
        AppLogger.errorWithTag("Private Cloud Activity Event Bus : ", "Upload File Completed");
        updateStorageInfo();
    }

    @Subscribe
    public void onFileDeleted(EventMessages.SizeListEvent event) {
        AppLogger.errorWithTag("Private Cloud Activity Event Bus : ", "Deleted File");
        updateStorageInfo();
    }

    @Subscribe
    public void onFolderUpdate(EventMessages.FolderEvent event) {
        // Only a selected folder event triggers a full refresh, and never once the activity is
        // finishing, since refreshCloudSettings may open a dialog.
        if (event.getSelected()) {
            if (!isFinishing())
                refreshCloudSettings();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGetMoreSpace:
                // The upgrade screen opens only when Google Play services are available; otherwise
                // checkPlayServices shows its own dialog.
                if (checkPlayServices()) {
                    UpgradeSettingsActivity.start(this);
                    // The inherited flag is cleared right after the upgrade screen is started, the
                    // same way as before other screens this app launches.
                    shouldShowLogin = false;
                }
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each switch saves its own key, and the shared service check below then runs for either
        // one.
        switch (compoundButton.getId()) {
            case R.id.cbEnableBackup:
                session.putBoolean("backup", isChecked);
                break;
            case R.id.cbEnableWifi:
                session.putBoolean("backup_wifi_only", isChecked);
                break;
        }

        //start or stop the backup service to match the new settings
        if (AppUtils.isLoggedIn())
            ensureBackupService();
    }

    @Override
    protected void onDestroy() {
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The checks run in order. If backup is off, the service is stopped; if Wi-Fi only is set
     * without Wi-Fi, it is stopped too. Otherwise a BackupConnectionChecker in service mode runs,
     * but only if the service is not already running. For example, backup on with Wi-Fi only on
     * while using mobile data ends at the second check.
     */
    private void ensureBackupService() {
        boolean isServiceRunning = AppUtils.isServiceRunning(this, AWSService.class);

        AppLogger.error("Service Running : " + isServiceRunning);

        if (!session.getBoolean("backup", true)) {
            stopBackupIfRunning(isServiceRunning);
            return;
        }

        if (session.getBoolean("backup_wifi_only", false) && !AppUtils.isWifiConnected(this)) {
            stopBackupIfRunning(isServiceRunning);
            return;
        }

        if (!isServiceRunning) {
            new BackupConnectionChecker(this, session).setServiceMode(true).run();
        }
    }

    /**
     * The ExitEvent is posted only when the service was found running, but the loading flag is
     * cleared in both cases.
     */
    private void stopBackupIfRunning(boolean isServiceRunning) {
        if (isServiceRunning) {
            EventMessages.ExitEvent exitEvent = new EventMessages.ExitEvent();
            EventBusHolder.getBus().post(exitEvent);
        }
        AppUtils.setLoading(false);
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS. A user-resolvable problem gets the Play
     * services error dialog, any other problem gets a plain message, and both return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 2404).show();
            } else {
                new AlertDialog.Builder(this).setMessage(R.string.google_play_services_not_found).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
            }
            return false;
        }
        return true;
    }
}
