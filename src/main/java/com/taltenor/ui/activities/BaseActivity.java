/*
 * Shared base for the app's activities, giving each one a prefs session, an analytics logger, a
 * reusable loading dialog, toolbar setup, keyboard hiding and a permission flow. onCreate must run
 * before any helper that touches session or logger. checkAndRequestPermissions starts the
 * permission flow through Dexter. A plain denial opens a retry dialog that calls it again, and a
 * permanent denial opens a dialog leading to the app's system settings page. Results reach the
 * caller only through PermissionCallback.
 */
package com.taltenor.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.taltenor.R;
import com.taltenor.utils.LoadingDialog;
import com.taltenor.utils.PrefsManager;

import java.util.List;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so subclasses can use it once super.onCreate has returned.
     */
    protected PrefsManager session;
    private LoadingDialog mDialog;
    public AppEventsLogger logger;

    static {
        // Runs once when the class loads, before any activity is created, so vector drawables such
        // as the toolbar back icon can be used from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppEventsLogger.newLogger(this);
        session = new PrefsManager(this);
    }

    public void addEventFacebook(String eventName){
        logger.logEvent(eventName);
    }

    /**
     * Sends the event with one string parameter, put in a Bundle under the key param.
     */
    public void addEventFacebook(String eventName,String param,String value){
        Bundle bundle = new Bundle();
        bundle.putString(param,value);
        logger.logEvent(eventName,bundle);
    }

    /**
     * Show progress bar
     */
    public void showProgressBar() {
        showProgressBar(null);
    }

    /**
     * Show progress bar with message
     *
     * @param text the message to show under progress bar.
     */
    public void showProgressBar(String text) {
        // A dialog shown on a finishing activity can fail with a bad window token, so nothing is
        // shown then.
        if (isFinishing()) {
            return;
        }
        // Created lazily and kept, so repeated calls reuse one dialog and only change its message
        // instead of stacking dialogs.
        if (mDialog == null) {
            mDialog = new LoadingDialog(this);
        }
        if (!mDialog.isShowing() && !isFinishing()) {
            mDialog.updateMessage(text);
            mDialog.show();
        } else {
            mDialog.updateMessage(text);
        }
    }

    /**
     * Hide progress bar if it is visible
     */
    public void hideProgressBar() {
        // Nothing is dismissed while finishing, and with no dialog created yet the call does
        // nothing.
        if (isFinishing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    protected void setUpToolbar(Toolbar toolbar) {
        setUpToolbar(toolbar, null, true);
    }

    protected void setUpToolbar(Toolbar toolbar, String toolbarTitle) {
        setUpToolbar(toolbar, toolbarTitle, true);
    }

    protected void setUpToolbar(Toolbar toolbar, @StringRes int toolbarTitle) {
        setUpToolbar(toolbar, getString(toolbarTitle), true);
    }

    /**
     * The other overloads land here with setHomeAsUp true; a null title leaves the toolbar's
     * tvTitle untouched.
     */
    protected void setUpToolbar(Toolbar toolbar, String toolbarTitle, boolean setHomeAsUp) {
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        if (toolbarTitle != null) {
            // The toolbar layout must contain a TextView with id tvTitle, since the title goes
            // there and the action bar's own title is hidden below.
            TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
            tvTitle.setText(toolbarTitle);
        }

        if (actionBar != null) {
            // hide the default action bar title
            actionBar.setDisplayShowTitleEnabled(false);

            if (setHomeAsUp) {
                actionBar.setDisplayHomeAsUpEnabled(setHomeAsUp);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back_white);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(setHomeAsUp);
            }
        }

        // Set after setSupportActionBar, which installs its own navigation listener on the
        // toolbar, so this one replaces it and the up arrow acts as back.
        if (setHomeAsUp) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Outcomes of checkAndRequestPermissions. onPermissionsDenied is called only when the user
     * confirms the denial in the retry dialog. Neither method is called when the settings dialog
     * is shown instead.
     */
    protected interface PermissionCallback{
        void onPermissionsGranted();
        void onPermissionsDenied();
    }

    /**
     * Used once a permission is permanently denied and the system prompt will no longer appear;
     * the positive button opens this app's details page in system Settings.
     */
    public void showPermissionSettingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.permission_required);
        builder.setMessage(R.string.permission_never_ask_message);
        builder.setPositiveButton(R.string.app_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //Goes to Setting to allow permissions
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The settings screen opens in a new task, is not kept in history and stays out of
                // recents.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);

                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showPermissionDeniedDialog(String[] permissions, PermissionCallback callback){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_required)
                .setMessage(R.string.permission_denied_message)
                .setPositiveButton(R.string.re_try, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry starts the whole check again with the same callback, so this
                        // dialog can come back after each further denial.
                        checkAndRequestPermissions(permissions,callback);
                    }
                })
                .setNegativeButton(R.string.i_am_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) callback.onPermissionsDenied();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Dexter checks and requests all the permissions at once, then the report decides the outcome.
     * If all are granted, onPermissionsGranted is called. If any is permanently denied, the
     * settings dialog is shown. Otherwise only the denied names go to the retry dialog.
     */
    protected void checkAndRequestPermissions(String[] permissions, final PermissionCallback callback){
        Dexter.withActivity(this).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()){
                    if (callback != null) callback.onPermissionsGranted();
                }else if (!report.areAllPermissionsGranted()){
                    if (report.isAnyPermissionPermanentlyDenied()){
                        showPermissionSettingDialog();
                    }else {
                        final List<PermissionDeniedResponse> deniedResponseList = report.getDeniedPermissionResponses();
                        // For example, asking for camera and storage with only camera denied gives
                        // an array of one name, so a retry asks for camera alone.
                        String permissionsArray[] = new String[deniedResponseList.size()];
                        for (int i = 0; i < deniedResponseList.size(); i++) {
                            permissionsArray[i] = deniedResponseList.get(i).getPermissionName();
                        }

                        showPermissionDeniedDialog(permissionsArray,callback);
                    }
                }else if (report.isAnyPermissionPermanentlyDenied()){
                    showPermissionSettingDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // No custom rationale is shown; continuing lets the system prompt appear.
                token.continuePermissionRequest();
            }
        }).check();
    }

    public void hideKeyboard(View view){
        // Hides the soft keyboard for the window that view belongs to; a null service leaves the
        // keyboard as it is.
        InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
