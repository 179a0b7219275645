/*
 * Shows three intro pages in a view pager with a page indicator. The pages are built as
 * IntroFragment instances that receive their two texts and image through arguments. A label below
 * the pager shows "skip" or "done". Tapping it on any page clears the first-run flag and moves on
 * to sign-in or the permission screen.
 */
package com.taltenor.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taltenor.R;
import com.taltenor.databinding.IndicatorPagerBaseBinding;
import com.taltenor.ui.adapter.TabFragmentAdapter;
import com.taltenor.ui.fragments.IntroFragment;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity {
  private IndicatorPagerBaseBinding binding;
  private TabFragmentAdapter pagerAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_intro);
    setupViewPager();
  }

  private void setupViewPager() {
    List<Fragment> viewPagerPages = createPages();
    pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), viewPagerPages);
    binding.viewPager.setAdapter(pagerAdapter);
    binding.circleIndicator.setViewPager(binding.viewPager);
    binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int state) {

      }

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      // Shows "done" on the last page and "skip" otherwise. With three pages, position 2 shows
      // "done".
      @Override public void onPageSelected(int position) {
        if (position == (pagerAdapter.getCount() - 1)) {
          binding.tvLabel.setText(R.string.done);
        } else {
          binding.tvLabel.setText(R.string.skip);
        }
      }
    });

    binding.tvLabel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The flag is written on every tap, so skipping early also ends the intro for later
        // launches.
        session.putBoolean("isAppOpenFirstTime", false);
        navigateAfterIntro();
      }
    });
  }

  private List<Fragment> createPages() {
    List<Fragment> tabFragments = new ArrayList<>();

    tabFragments.add(createPage(getString(R.string.intro_one_text_one),
        getString(R.string.intro_one_text_two), R.drawable.ic_intro_one));
    tabFragments.add(createPage(getString(R.string.intro_two_text_one),
        getString(R.string.intro_two_text_two), R.drawable.ic_intro_two));
    tabFragments.add(createPage(getString(R.string.intro_three_text_one),
        getString(R.string.intro_three_text_two), R.drawable.ic_intro_three));
    return tabFragments;
  }

  /**
   * The texts and image go in as arguments under "text1", "text2" and "resId".
   */
  private IntroFragment createPage(String text1, String text2, @DrawableRes int resId) {
    IntroFragment introFragment = new IntroFragment();
    Bundle bundle = new Bundle();
    bundle.putString("text1", text1);
    bundle.putString("text2", text2);
    bundle.putInt("resId", resId);
    introFragment.setArguments(bundle);
    return introFragment;
  }

  private void navigateAfterIntro() {
    // Both the camera and storage permissions must be granted to go straight to sign-in. Either
    // destination finishes this activity, so back does not return to the intro.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
      SignInActivity.start(this, false);
      finish();
    } else {
      Intent intent = new Intent(this, GetPermissionActivity.class);
      startActivity(intent);
      finish();
    }
  }
}
