/*
 * Asks for camera, storage, phone-state and account permissions when the user taps the grant
 * button, then routes on session state. A user who is neither logged in nor a guest goes to
 * sign-in, one with no stored PIN or pattern goes to lock-type setup, one without a security
 * question index goes to security settings, and anyone else goes to login. The screen closes after
 * routing; a denial does nothing, so it stays open.
 */
package com.taltenor.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.taltenor.R;
import com.taltenor.databinding.GrantPermissionBaseBinding;

public class GetPermissionActivity extends BaseActivity implements View.OnClickListener {

    private GrantPermissionBaseBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_getpermission);
        setupListeners();
    }

    private void setupListeners() {
        binding.btnGrantPermission.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the grant button is registered, so this id check picks out its taps.
        if (v.getId() == R.id.btn_grant_perssion) {
            requestAppPermissions();
        }
    }

    private void requestAppPermissions() {

        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS};

        checkAndRequestPermissions(permissions, new BaseActivity.PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                if (!session.isLoggedIn() && !session.getBoolean("is_guest_user", false)) {
                    SignInActivity.start(GetPermissionActivity.this, false);
                } else {
                    // Both the PIN and the pattern must be empty for the lock-type choice to open.
                    if (session.getString("pin", "").isEmpty() && session.getString("pattern", "").isEmpty()) {
                        Intent intent = new Intent(GetPermissionActivity.this, AskLockTypeActivity.class);
                        startActivity(intent);
                    } else if (session.getInt("SecurityQuestionIndex", -1) == -1) {
                        SecuritySettingsActivity.start(GetPermissionActivity.this);
                    } else {
                        Intent intent = new Intent(GetPermissionActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                }
                finish();
            }

            @Override
            public void onPermissionsDenied() {
            }
        });
    }

}
