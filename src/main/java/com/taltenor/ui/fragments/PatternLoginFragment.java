/*
 * Shows a pattern lock with a dot count of 3 that runs in one of three ways: recording a new
 * pattern (drawn twice and saved under "pattern" in settings), checking the old pattern before a
 * replacement is recorded, or checking a login attempt against the stored pattern.
 * configurePatternView picks the mode from the fragment arguments and settings and fills
 * savedPattern and isCreatingPattern, which the listener from setPatternListener reads and changes
 * on each finished drawing. On a plain login with fingerprint enabled on API 23+, an EC key pair
 * is generated in the Android keystore and a signature initialised with it is handed to
 * FingerprintHandler, whose callbacks come back here. A successful unlock finishes the host
 * activity, either returning RESULT_OK or opening the next screen.
 */
package com.taltenor.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.taltenor.R;
import com.taltenor.databinding.PatternBindingBase;
import com.taltenor.patternlockview.PatternLockView;
import com.taltenor.patternlockview.listener.OnPatternListener;
import com.taltenor.patternlockview.utils.PatternUtils;
import com.taltenor.patternlockview.utils.ResourceUtils;
import com.taltenor.ui.activities.LoginActivity;
import com.taltenor.ui.activities.MainActivity;
import com.taltenor.ui.activities.SecurityCheckActivity;
import com.taltenor.ui.activities.SecuritySettingsActivity;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.FingerprintHandler;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.util.List;

public class PatternLoginFragment extends BaseFragment implements FingerprintHandler.FingerprintCallback {

    /**
     * Inflated once and kept, so the configured lock view and its single pattern listener survive
     * the fragment's view being re-created.
     */
    private PatternBindingBase binding;
    private FingerprintHandler fingerprintHandler;

    private KeyPairGenerator keyPairGenerator;
    private KeyStore keyStore;
    private Signature signature;
    /**
     * The same alias is used by createKeyPair and initSignature, so the key that is generated is
     * the one loaded for signing.
     */
    private final String keyAlias = "my_key";
    /**
     * True while a pattern is being recorded; in change mode it turns true only after the old
     * pattern has been matched.
     */
    private boolean isCreatingPattern;
    /**
     * In record mode this holds the first drawing and is empty until then; in the checking modes
     * it holds the stored pattern.
     */
    private String savedPattern;
    private boolean isCreateMode;
    private boolean isChangeMode;

    public PatternLoginFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call configures the view, so the listener is never added twice.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pattern_login, container, false);

            configurePatternView();
            setPatternListener();
        }

        return binding.getRoot();
    }

    private void configurePatternView() {
        binding.lockView.setDotCount(3);
        binding.lockView.setDotNormalSize((int) ResourceUtils.getDimension(activity,R.dimen.pattern_lock_dot_size));
        binding.lockView.setDotSelectedSize((int) ResourceUtils.getDimension(activity,R.dimen.pattern_lock_dot_selected_size));
        binding.lockView.setPathWidth((int) ResourceUtils.getDimension(activity ,R.dimen.pattern_lock_path_width));
        binding.lockView.setAspectRatioEnabled(true);
        binding.lockView.setAspectRatio(2);
        // Mode 0 is also the mode the listener sets after a correct pattern, and mode 2 the one it
        // sets after a wrong pattern.
        binding.lockView.setViewMode(0);
        binding.lockView.setDotAnimationDuration(150);
        binding.lockView.setPathEndAnimationDuration(100);
        binding.lockView.setCorrectStateColor(ResourceUtils.getColor(activity,R.color.colorGray));
        binding.lockView.setInStealthMode(false);
        binding.lockView.setTactileFeedbackEnabled(true);
        binding.lockView.setInputEnabled(true);

        if(activity instanceof LoginActivity)
        {
            binding.lockView.setLoginActivity((LoginActivity) activity);
        }

        // Missing arguments leave both flags false, which means a plain login.
        isCreateMode = getArguments() != null && getArguments().getBoolean("isForCreatePattern", false);
        isChangeMode = getArguments() != null && getArguments().getBoolean("isForChangePattern", false);
        String storedPattern = settings.getString("pattern", "");

        // Record mode wins when nothing is stored or the forgot-pattern flow asks for it. Because
        // the listener tests isCreatingPattern first, a change request with no stored pattern goes
        // straight to recording.
        if (TextUtils.isEmpty(storedPattern) || (getArguments() != null && getArguments().getBoolean("isForForgotPattern", false))) {
            isCreatingPattern = true;
            binding.tvForgotPattern.setVisibility(View.INVISIBLE);
            binding.tvMainText.setText(R.string.create_pattern);
            binding.tvSecondary.setVisibility(View.VISIBLE);
        } else {
            savedPattern = storedPattern;
            if (isChangeMode) {
                binding.tvMainText.setText(R.string.draw_old_pattern);
                binding.tvForgotPattern.setVisibility(View.INVISIBLE);
            } else {
                // Opens the security check with lock type 2, the same value written to "lock_type"
                // when a pattern is created. The current activity is finished so it does not stay
                // underneath.
                binding.tvForgotPattern.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(activity, SecurityCheckActivity.class);
                        i.putExtra("LockType", 2);
                        startActivity(i);
                        activity.finish();
                    }
                });

                // Fingerprint is only offered on a plain login, and only when the device has the
                // hardware, the user enabled it, and the API level is at least M, which the
                // keystore calls in initFingerprintKeys need.
                if (AppUtils.hasFingerprint(activity) && settings.getBoolean("enable_fingerprint", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    binding.ivFingerprint.setVisibility(View.VISIBLE);
                    initFingerprintKeys();
                }
            }
        }
    }


    private void setPatternListener() {
        // Only onPatternDetected acts; start, clear and cell events are ignored.
        binding.lockView.addPatternListener(new OnPatternListener() {
            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<PatternLockView.Dot> pattern) {

            }

            @Override
            public void onPatternDetected(List<PatternLockView.Dot> pattern) {
                if (isCreatingPattern) {
                    // First drawing: it is kept as a string and the user is asked to draw it
                    // again.
                    if (TextUtils.isEmpty(savedPattern)) {
                        savedPattern = PatternUtils.patternToString(binding.lockView, pattern);
                        binding.tvSecondary.setText(R.string.redraw_pattern);
                        binding.tvSecondary.setVisibility(View.VISIBLE);
                    } else {
                        // The second drawing must equal the first string exactly. On a mismatch
                        // savedPattern is cleared, so the next drawing starts over as a first
                        // drawing. For example, drawing A, then B (not A), then C makes C the new
                        // first drawing.
                        if (savedPattern.equals(PatternUtils
                                .patternToString(binding.lockView, pattern))) {
                            settings.putString("pattern", savedPattern);
                            navigateAfterSuccess();
                            // Change mode skips this toast and the lock_type write;
                            // navigateAfterSuccess shows its own "changed" toast instead.
                            if (!isChangeMode) {
                                Toast.makeText(activity, R.string.created_pattern, Toast.LENGTH_SHORT).show();
                                settings.putInt("lock_type", 2);
                            }
                            binding.lockView.setViewMode(0);
                        } else {
                            savedPattern = "";
                            showShakingMessage(R.string.error_pattern, R.string.create_pattern);
                            binding.lockView.setViewMode(2);
                        }
                    }
                } else {
                    // Change mode, checking step: once the old pattern matches, the fragment
                    // switches to record mode with an empty savedPattern, so the next drawing
                    // counts as the first drawing of the new pattern.
                    if (isChangeMode) {
                        if (savedPattern.equals(PatternUtils
                                .patternToString(binding.lockView, pattern))) {
                            isCreatingPattern = true;
                            savedPattern = "";
                            binding.tvMainText.setText(R.string.create_pattern);
                            binding.tvSecondary.setText(getString(R.string.draw_pattern));
                            binding.tvSecondary.setVisibility(View.VISIBLE);
                            binding.lockView.setViewMode(0);
                        } else {
                            showShakingMessage(R.string.wrong_old_pattern, R.string.draw_old_pattern);
                            binding.lockView.setViewMode(2);
                        }
                    } else {
                        String enteredPattern = PatternUtils.patternToString(binding.lockView,
                                pattern);
                        if (savedPattern.equals(enteredPattern)) {
                            navigateAfterSuccess();
                            binding.lockView.setViewMode(0);
                        } else {
                            // Only a link hidden as GONE is revealed here; INVISIBLE, as set in
                            // record and change modes, is left unchanged.
                            if (binding.tvForgotPattern.getVisibility() == View.GONE) {
                                binding.tvForgotPattern.setVisibility(View.VISIBLE);
                            }
                            showShakingMessage(R.string.error_pattern, R.string.draw_pattern);
                            binding.lockView.setViewMode(2);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows showMsgId with a shake, disables the lock view until the shake ends, then re-enables
     * it and swaps in resetMsgId as the prompt for the next try.
     */
    private void showShakingMessage(@StringRes int showMsgId, @StringRes int resetMsgId) {
        binding.tvSecondary.setText(showMsgId);
        binding.tvSecondary.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_shake);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // We need to reset and enable view on animation end.
                binding.lockView.setEnabled(true);
                binding.tvSecondary.setText(resetMsgId);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        binding.tvSecondary.startAnimation(animation);

        // Disable view while animating
        binding.lockView.setEnabled(false);
    }

    /**
     * Waits 200 ms before leaving. Record and change requests return RESULT_OK to the caller. A
     * plain login opens the security settings when no security question index is stored (default
     * -1), otherwise the main screen. With isForLoginAgain set, it only finishes and returns to
     * the screen underneath.
     */
    private void navigateAfterSuccess() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCreateMode || isChangeMode) {
                    if (isChangeMode) {
                        Toast.makeText(activity, getString(R.string.pattern_changed), Toast.LENGTH_SHORT).show();
                    }
                    activity.setResult(Activity.RESULT_OK);
                } else if (getArguments() == null || !getArguments().getBoolean("isForLoginAgain", false)) {
                    if (settings.getInt("SecurityQuestionIndex", -1) == -1) {
                        SecuritySettingsActivity.start(activity);
                    } else {
                        MainActivity.start(activity);
                    }
                }

                activity.finish();
            }
        }, 200);
    }

    /**
     * Unlike showShakingMessage, this does not disable the lock view, and it hides the message
     * once the shake ends, so the pattern can still be used after a failed fingerprint.
     */
    private void showFingerprintError() {
        binding.tvSecondary.setText(R.string.error_fingerprint);
        binding.tvSecondary.setVisibility(View.VISIBLE);

        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.anim_shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.tvSecondary.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        binding.tvSecondary.startAnimation(shake);
    }


    /**
     * The key requires user authentication, so the signature wrapped here only becomes usable once
     * a fingerprint is accepted. The handler is kept in a field so that onDestroy can cancel it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void startFingerprintAuth() {
        fingerprintHandler = new FingerprintHandler(this);

        FingerprintManager fingerprintManager =
                activity.getSystemService(FingerprintManager.class);

        FingerprintManager.CryptoObject cryptoObject =
                new FingerprintManager.CryptoObject(signature);

        fingerprintHandler.startAuth(activity, fingerprintManager, cryptoObject);
    }

    /**
     * Looks up the signature, generator and keystore, checks the fingerprint permission, generates
     * the key pair, and after 500 ms initialises the signature and starts listening.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initFingerprintKeys() {
        try {
            signature = Signature.getInstance("SHA256withECDSA");
            keyPairGenerator = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (NoSuchAlgorithmException
                | KeyStoreException
                | NoSuchProviderException e) {
            e.printStackTrace();
        }

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            AppLogger.errorWithTag("FingerPrintLoginActivity", "Fingerprint permission not given");
        } else {
            if (AppUtils.hasFingerprint(activity)) {
            if (createKeyPair(keyPairGenerator)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // a screen left in the meantime starts no listening
                        if (isAdded() && initSignature(signature, keyStore)) {
                            startFingerprintAuth();
                        }
                    }
                }, 500);
            }
            }
        }
    }

    /**
     * Loads the Android keystore (it needs no input stream), fetches the private key under
     * keyAlias and initialises signing. It returns false when the key has been permanently
     * invalidated, for example by a change to enrolled fingerprints; any other failure is rethrown
     * unchecked.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean initSignature(Signature signature, KeyStore keyStore) {
        try {
            keyStore.load(null);
            PrivateKey key = (PrivateKey) keyStore.getKey(keyAlias, null);
            signature.initSign(key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * On M+ it generates a signing-only P-256 EC key with a SHA-256 digest that needs user
     * authentication, stored under keyAlias. It returns true whenever it returns; a bad spec is
     * rethrown as a RuntimeException.
     */
    public boolean createKeyPair(KeyPairGenerator generator) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyGenParameterSpec keyGenSpec =
                        new KeyGenParameterSpec.Builder(keyAlias,
                                KeyProperties.PURPOSE_SIGN)
                                .setDigests(KeyProperties.DIGEST_SHA256)
                                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                                .setUserAuthenticationRequired(true)
                                .build();

                generator.initialize(keyGenSpec);
            }

            generator.generateKeyPair();

            return true;
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }
    }

    //region FingerprintCallback
    @Override
    public void onSuccess() {
        if (getArguments() == null || !getArguments().getBoolean("isForLoginAgain", false)) {
            if (settings.getInt("SecurityQuestionIndex", -1) == -1) {
                SecuritySettingsActivity.start(activity);
            } else {
                MainActivity.start(activity);
            }
        }
        activity.finish();
    }

    @Override
    public void onFailure() {
        showFingerprintError();
    }

    @Override
    public void onError() {

    }

    @Override
    public void onPermissionDenied() {

    }
    //endregion

    @Override
    public void onDestroy() {
        // Stops the fingerprint listening begun in startFingerprintAuth; the handler is null when
        // fingerprint was never started.
        if (fingerprintHandler != null) {
            fingerprintHandler.cancelAuth();
        }
        super.onDestroy();
    }
}
