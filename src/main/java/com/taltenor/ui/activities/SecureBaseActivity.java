/*
 * Makes a screen ask for the lock again when the user comes back to it, and shows banner and
 * interstitial ads. onCreate sets up the storage helper that subclasses read through mStorage.
 * Subclasses share the shouldShowLogin flag: onResume flips it, and a subclass clears it just
 * before it opens one of its own screens, so the next resume skips the lock. showInterstitial does
 * nothing until loadGoogleAds has created the interstitial.
 */
package com.taltenor.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.taltenor.R;
import com.taltenor.storage.FileManager;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;

@SuppressLint("Registered")
public class SecureBaseActivity extends BaseActivity {
    public FileManager mStorage;
    /**
     * Starts false, so the first resume after creation only arms the flag and does not open the
     * lock screen. The next resume, when the user returns from another screen or from the
     * background, opens it. A screen that the system recreates takes the flag from its saved
     * state, unless it was recreated for a configuration change such as a rotation.
     */
    public boolean shouldShowLogin = false;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStorage = AppUtils.createStorage(this);
        if (savedInstanceState != null)
            shouldShowLogin = savedInstanceState.getBoolean("shouldShowLogin", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("shouldShowLogin", shouldShowLogin && !isChangingConfigurations());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to a secure screen asks for the lock again, unless the app itself opened the other screen
        if (shouldShowLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isForLoginAgain", true);
            startActivity(intent);
            // Cleared so that the resume after the lock screen closes only re-arms the flag.
            // Without this the lock screen would reopen right away.
            shouldShowLogin = false;
        } else {
            // Arms the flag for the next resume. This branch runs on the first resume after
            // onCreate and on any resume that follows a subclass clearing the flag.
            shouldShowLogin = true;
        }
    }

    public void loadGoogleAds(AdView mAdView) {
        mAdView.setVisibility(View.VISIBLE);
        MobileAds.initialize(this, getString(R.string.banner_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The interstitial is built and requested only once per activity instance. Later calls
        // only reload the banner.
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(interstitialRequest);
        }
    }

    public void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AppLogger.errorWithTag("Base", "AdClosed");
                    // Clearing the flag here means the next resume re-arms it instead of opening
                    // the lock screen.
                    shouldShowLogin = false;
                }
            });
        }
    }

    public void setShouldShowLogin(boolean shouldShowLogin) {
        this.shouldShowLogin = shouldShowLogin;
    }
}
