/*
 * Gives subclasses shared helpers: onAttach(Context) stores the host as an Activity and builds a
 * database, a preferences manager and a file storage. The progress methods forward to the host's
 * progress bar. Subclasses must not use these fields before onAttach(Context) has run.
 */
package com.taltenor.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.taltenor.database.AppLockerDatabase;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.activities.BaseActivity;
import com.taltenor.ui.activities.SecureBaseActivity;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

public class BaseFragment extends Fragment {
    protected Activity activity;
    protected PrefsManager settings;
    protected FileManager storage;
    protected AppLockerDatabase database;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the context is not an Activity.
        this.activity = (Activity) context;
        database = new AppLockerDatabase(context);
        settings = new PrefsManager(activity);
        // Reuse the activity's storage when it has one
        if (activity instanceof SecureBaseActivity) {
            storage = ((SecureBaseActivity) activity).mStorage;
        } else {
            storage = AppUtils.createStorage(activity);
        }
    }

    /**
     * Each progress method does nothing when the host is not a BaseActivity.
     */
    public void showProgress() {
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).showProgressBar();
    }

    public void showProgressMessage(String message) {
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).showProgressBar(message);
    }

    public void hideProgress() {
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).hideProgressBar();
    }
}
