/*
 * Gives subclasses shared helpers: a(Context) stores the host as an Activity and builds a
 * database, a preferences manager and a file storage. The progress methods forward to the host's
 * progress bar. Subclasses must not use these fields before a(Context) has run.
 */
package com.taltenor.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.f;

import com.taltenor.database.AppLockerDatabase;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.activities.BaseActivity;
import com.taltenor.ui.activities.SecureBaseActivity;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

public class BaseFragment extends f {
    protected Activity context;
    protected PrefsManager helper;
    protected FileManager storage;
    protected AppLockerDatabase cache;

    @Override
    public void a(Context context1) {
        super.a(context1);
        // The cast throws ClassCastException if the context is not an Activity.
        this.context = (Activity) context1;
        cache = new AppLockerDatabase(context1);
        helper = new PrefsManager(context);
        // Reuse the activity's storage when it has one
        if (context instanceof SecureBaseActivity) {
            storage = ((SecureBaseActivity) context).mStorage;
        } else {
            storage = AppUtils.createStorage(context);
        }
    }

    /**
     * Each progress method does nothing when the host is not a BaseActivity.
     */
    public void showProgress() {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).showProgressBar();
    }

    public void showProgressMessage(String message) {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).showProgressBar(message);
    }

    public void hideProgress() {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).hideProgressBar();
    }
}
