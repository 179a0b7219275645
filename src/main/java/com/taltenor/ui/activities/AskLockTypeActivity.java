/*
 * Lets the user choose between a PIN lock and a pattern lock. The radio group restyles the options
 * as the choice changes. The continue button records the choice in the session, opens the login
 * screen and closes this one.
 */
package com.taltenor.ui.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.taltenor.R;
import com.taltenor.databinding.RadioGroupBinding;

public class AskLockTypeActivity extends BaseActivity {

    private RadioGroupBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are set up only after the binding exists, because both of them dereference
        // it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ask_lock_types);
        setUpListeners();
    }

    private void setUpListeners() {
        binding.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The checked option gets the medium font and the other the regular one.
                switch (checkedId){
                    // Any other id, such as -1 when the group is cleared, leaves both fonts as
                    // they are.
                    case R.id.rbPattern:
                        binding.rbPattern.applyTypeFace(getString(R.string.font_Medium));
                        binding.rbPin.applyTypeFace(getString(R.string.font_Regular));
                        break;
                    case R.id.rbPIN:
                        binding.rbPin.applyTypeFace(getString(R.string.font_Medium));
                        binding.rbPattern.applyTypeFace(getString(R.string.font_Regular));
                        break;
                }
            }
        });

        binding.btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lock_type is 1 when rbPin is checked and 2 otherwise; finish()
                // removes this screen from the back stack.
                session.putInt("lock_type",binding.rbPin.isChecked()?1:2);
                startActivity(new Intent(AskLockTypeActivity.this,LoginActivity.class));
                finish();
            }
        });
    }
}
