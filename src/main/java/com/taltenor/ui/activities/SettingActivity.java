/*
 * Settings hub that sends each row to its own screen, to a Custom Tab, or to the share sheet.
 * Through SecureBaseActivity it clears shouldShowLogin whenever it starts one of the app's own
 * screens, so coming back does not show the lock screen. The upgrade row opens only after a Google
 * Play services check. The account row reads account or login depending on the session. The
 * toolbar menu shares a store link to this app.
 */
package com.taltenor.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.taltenor.R;
import com.taltenor.databinding.SettingsBaseBinding;

public class SettingActivity extends SecureBaseActivity implements View.OnClickListener {

    private SettingsBaseBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings);
        // Needs the binding from the line above, because it sets the account label and registers
        // this activity as the click listener for every row.
        updateLoginButton();
        setUpToolbar(binding.toolbar.toolbar, R.string.settings);
    }

    private void updateLoginButton() {
        // The label is chosen once, when the activity is created.
        if (session.isLoggedIn()) {
            binding.tvAccount.setText(R.string.account);
        } else {
            binding.tvAccount.setText(R.string.login);
        }
        binding.tvAccount.setOnClickListener(this);
        binding.tvUpgrade.setOnClickListener(this);
        binding.tvLockScreen.setOnClickListener(this);
        binding.tvPrivateCloud.setOnClickListener(this);
        binding.tvHelp.setOnClickListener(this);
        binding.tvAbout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvUpgrade:
                // When services are missing, the check shows a dialog instead, and the flag keeps
                // its value.
                if (isPlayServicesAvailable()) {
                    UpgradeSettingsActivity.start(SettingActivity.this);
                    shouldShowLogin = false;
                }
                break;
            case R.id.tvLockScreen:
                LockScreenSettingsActivity.start(SettingActivity.this);
                shouldShowLogin = false;
                break;
            case R.id.tvPrivateCloud:
                PrivateCloudSettingsActivity.start(SettingActivity.this);
                shouldShowLogin = false;
                break;
            // Help and About leave the flag as onResume set it, so coming back from the tab can
            // show the lock screen.
            case R.id.tvHelp:
                openUrl("http://www.vendor.example/help-support/");
                break;
            case R.id.tvAbout:
                openUrl("http://www.vendor.example/about-us/");
                break;
            case R.id.tvAccount:
                // A logged-in user gets the account screen with the login screen, in
                // isForLoginAgain mode, started on top of it. The login screen is shown first.
                if (session.isLoggedIn()) {
                    MyAccountActivity.start(SettingActivity.this);
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("isForLoginAgain", true);
                    startActivity(intent);
                    shouldShowLogin = false;
                } else {
                    SignInActivity.start(SettingActivity.this, true);
                }
                // Cleared on both branches, so returning to settings does not ask for the lock.
                shouldShowLogin = false;
                break;
        }
    }

    public void openUrl(String url) {
        try {
            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = intentBuilder.build();
            customTabsIntent.launchUrl(this, Uri.parse(url));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A user-resolvable error shows the Play
     * services error dialog; any other error shows a plain message with an OK button. Both cases
     * return false.
     */
    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            //Google Play Service is not available
            if (googleAPI.isUserResolvableError(result)) {
                // Show dialog to resolve the error
                googleAPI.getErrorDialog(SettingActivity.this, result, 2404).show();
            } else {
                new AlertDialog.Builder(SettingActivity.this)
                        .setMessage(R.string.google_play_services_not_found).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //closing dialog if user can't resolve issue
                        dialog.dismiss();
                    }
                }).create().show();
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionShareApp) {
            shareApp();
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareApp() {
        // The store link is built from this app's package name and placed into share_message
        // together with the app name.
        String message = getString(R.string.share_message, getString(R.string.app_name), "https://play.google.com/store/apps/details?id=" + getPackageName());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setType("text/plain");
        // Sent without a chooser and without clearing shouldShowLogin, so returning from the share
        // target can bring up the lock screen.
        startActivity(intent);
    }
}
