/*
 * Shows and edits the lock-screen settings kept in the inherited session store: the lock type
 * under "lock_type" (1 for PIN, 2 for pattern, 1 when unset) and the fingerprint switch under
 * "enable_fingerprint". refreshSettings reads the stored values into the layout. setLockType is
 * the single path that changes the type, and it updates the field, both labels and the store
 * together. Switching to a type with no stored secret first launches LoginActivity for a result to
 * create one. onActivityResult applies the switch only on RESULT_OK, so a cancelled creation
 * leaves the old type in place.
 */
package com.taltenor.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import com.taltenor.R;
import com.taltenor.databinding.LockTypeBaseBinding;
import com.taltenor.databinding.RadioBindingBase;

public class LockScreenSettingsActivity extends SecureBaseActivity implements View.OnClickListener {
    /**
     * Request codes tell the PIN and pattern creation results apart in onActivityResult, so the
     * two values must stay distinct.
     */
    private final int pinRequestCode = 1024;
    private final int patternRequestCode = 1025;
    /**
     * Mirrors the stored "lock_type". onClick and the dialog read it, so it must only change
     * through setLockType.
     */
    private int lockType;
    private LockTypeBaseBinding binding;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LockScreenSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_lock_screen);

        refreshSettings();

        setUpToolbar(binding.toolbar.toolbar, R.string.lock_screen);
    }

    private void refreshSettings() {
        lockType = session.getInt("lock_type", 1);
        // Any stored value other than 1 is labelled as a pattern here.
        String lockTypeString = lockType == 1 ? getString(R.string.lockTypePIN) : getString(R.string.lockTypePattern);
        setLockType(lockType, lockTypeString);

        // The saved state is set before the listener is attached, so loading it does not write the
        // same value back.
        binding.switchFingerPrint.setChecked(session.getBoolean("enable_fingerprint", false));
        binding.switchFingerPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                session.putBoolean("enable_fingerprint", isChecked);
            }
        });

        binding.llLockType.setOnClickListener(this);
        binding.tvChangePIN.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llLockType:
                showLockTypeDialog();
                break;
            case R.id.tvChangePIN:
                // LoginActivity is told which secret to change from the current lock type, and it
                // picks its fragment from these extras.
                Intent intent = new Intent(this, LoginActivity.class);
                if (lockType == 1)
                    intent.putExtra("isForChangePIN", true);
                else
                    intent.putExtra("isForChangePattern", true);
                startActivity(intent);
                shouldShowLogin = false;
                break;
        }
    }

    private void showLockTypeDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final RadioBindingBase dialogBinding = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.dialog_select_lock_type, null, false);
        dialog.setContentView(dialogBinding.getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.gradient_trans);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Pre-selects the current type. If lockType held anything other than 1 or 2, neither
        // button would be checked and Done would take the pattern branch.
        dialogBinding.rbPin.setChecked(lockType == 1);
        dialogBinding.rbPattern.setChecked(lockType == 2);
        dialogBinding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogBinding.tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogBinding.rbPin.isChecked()) {
                    String pin = session.getString("pin", "");
                    // No PIN is stored yet, so the type is not switched now. It is switched in
                    // onActivityResult once creation returns RESULT_OK.
                    if (pin.isEmpty()) {
                        Intent intent = new Intent(LockScreenSettingsActivity.this, LoginActivity.class);
                        intent.putExtra("isForCreatePIN", true);
                        startActivityForResult(intent, pinRequestCode);
                        shouldShowLogin = false;
                    } else {
                        setLockType(1, getString(R.string.lockTypePIN));
                    }
                } else {
                    String pattern = session.getString("pattern", "");
                    if (TextUtils.isEmpty(pattern)) {
                        Intent intent = new Intent(LockScreenSettingsActivity.this, LoginActivity.class);
                        intent.putExtra("isForCreatePattern", true);
                        startActivityForResult(intent, patternRequestCode);
                        shouldShowLogin = false;
                    } else {
                        setLockType(2, getString(R.string.lockTypePattern));
                    }
                }
                // Dismissed in every branch, including while the creation screen is being started.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Persists the type and rewrites both the type label and the change-button text; the label
     * string is also formatted into the placeholder of change_lock_type_value.
     */
    private void setLockType(int lockType, String lockTypeString) {
        this.lockType = lockType;

        binding.tvLockType.setText(lockTypeString);
        session.putInt("lock_type", lockType);
        binding.tvChangePIN.setText(String.format(getString(R.string.change_lock_type_value), lockTypeString));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled creation, leaves lockType and the stored
        // value unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == patternRequestCode) {
                setLockType(2, getString(R.string.lockTypePattern));
            } else if (requestCode == pinRequestCode) {
                setLockType(1, getString(R.string.lockTypePIN));
            }
        }
    }
}
