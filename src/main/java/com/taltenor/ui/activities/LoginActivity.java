/*
 * Hosts the PIN or pattern screen inside a view pager and chooses which one, with which argument,
 * from the launching intent. The extras are checked in a fixed order and the first true one wins:
 * the change, create and forgot requests for PIN, then the same three for pattern. Otherwise the
 * stored "lock_type" decides, and "isForLoginAgain" is passed along. Each fragment gets exactly
 * one boolean argument through addFragment. The toolbar frame is shown for every explicit request
 * and when neither a PIN nor a pattern is stored; with at most one fragment the page indicator is
 * hidden.
 */
package com.taltenor.ui.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taltenor.R;
import com.taltenor.databinding.ViewPagerBaseBinding;
import com.taltenor.ui.adapter.TabFragmentAdapter;
import com.taltenor.ui.fragments.PatternLoginFragment;
import com.taltenor.ui.fragments.PinLoginFragment;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {
    private ViewPagerBaseBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);

        setUpFragments();
    }

    private void setUpFragments() {
        Intent intent = getIntent();
        List<Fragment> fragmentList = new ArrayList<>();
        // With a null intent the list stays empty and the pager gets an adapter with no pages.
        if (intent != null) {
            if (intent.getBooleanExtra("isForChangePIN", false)) {
                fragmentList.add(addFragment(new PinLoginFragment(), "isForChangePIN", true));
                binding.frameRoot.setVisibility(View.VISIBLE);
                binding.toolbar.tvTitle.setText(R.string.change_pin);
            } else if (intent.getBooleanExtra("isForCreatePIN", false)) {
                fragmentList.add(addFragment(new PinLoginFragment(), "isForCreatePIN", true));
                binding.frameRoot.setVisibility(View.VISIBLE);
                binding.toolbar.tvTitle.setText(R.string.create_pin);
            } else if (intent.getBooleanExtra("isForForgotPin", false)) {
                binding.frameRoot.setVisibility(View.VISIBLE);
                fragmentList.add(addFragment(new PinLoginFragment(), "isForForgotPin", true));
                binding.toolbar.tvTitle.setText(R.string.create_pin);
            } else if (intent.getBooleanExtra("isForChangePattern", false)) {
                fragmentList.add(addFragment(new PatternLoginFragment(), "isForChangePattern", true));
                binding.frameRoot.setVisibility(View.VISIBLE);
                binding.toolbar.tvTitle.setText(R.string.change_pattern);
            } else if (intent.getBooleanExtra("isForCreatePattern", false)) {
                fragmentList.add(addFragment(new PatternLoginFragment(), "isForCreatePattern", true));
                binding.frameRoot.setVisibility(View.VISIBLE);
                binding.toolbar.tvTitle.setText(R.string.create_pattern);
            } else if (intent.getBooleanExtra("isForForgotPattern", false)) {
                binding.frameRoot.setVisibility(View.VISIBLE);
                fragmentList.add(addFragment(new PatternLoginFragment(), "isForForgotPattern", true));
                binding.toolbar.tvTitle.setText(R.string.create_pattern);

            } else if (session.getString("pin", "").isEmpty() && session.getString("pattern", "").isEmpty()) {
                // Neither secret is stored yet, so the frame and toolbar are shown. The fragment
                // still follows lock_type, defaulting to PIN.
                binding.frameRoot.setVisibility(View.VISIBLE);
                if (session.getInt("lock_type", 1) == 1) {
                    fragmentList.add(addFragment(new PinLoginFragment(), "isForLoginAgain", intent.getBooleanExtra("isForLoginAgain", false)));
                } else {
                    fragmentList.add(addFragment(new PatternLoginFragment(), "isForLoginAgain", intent.getBooleanExtra("isForLoginAgain", false)));
                }
            } else {
                int type = session.getInt("lock_type", 1);
                // A stored lock_type other than 1 or 2 adds no fragment here, leaving the pager
                // empty.
                switch (type) {
                    case 1:
                        fragmentList.add(addFragment(new PinLoginFragment(), "isForLoginAgain", intent.getBooleanExtra("isForLoginAgain", false)));
                        break;
                    case 2:
                        fragmentList.add(addFragment(new PatternLoginFragment(), "isForLoginAgain", intent.getBooleanExtra("isForLoginAgain", false)));
                        break;
                }
            }
        }
        binding.vpLogin.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragmentList));
        // Every branch above adds at most one fragment, so this path is the one taken. The toolbar
        // is only set up when a branch made the frame visible.
        if (fragmentList.size() <= 1) {
            if (binding.frameRoot.getVisibility() == View.VISIBLE)
                setUpToolbar(binding.toolbar.toolbar);
            binding.indicator.setVisibility(View.GONE);
        } else {
            binding.indicator.setViewPager(binding.vpLogin);
        }
    }

    /**
     * Replaces any existing arguments with a new Bundle holding just this key and value. It
     * returns the same fragment so it can go straight into the list.
     */
    private Fragment addFragment(Fragment fragment, String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Lets callers lock or unlock swiping between the pager's pages.
     */
    public void setSwipeEnabled(boolean isEnabled) {
        this.binding.vpLogin.setSwipeable(isEnabled);
    }

    @Override
    public void onBackPressed() {
        /*
        if the activity was started to log in again, close the whole app instead of going back
         */
        if (getIntent() != null && getIntent().getBooleanExtra("isForLoginAgain", false)) {
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }
}
