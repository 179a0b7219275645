/*
 * A four-digit PIN screen that handles three flows: logging in with the stored PIN, creating a PIN
 * (enter it, then confirm it), and changing it (verify the old PIN, then create and confirm a new
 * one). Every keypad tap goes through one click listener, which fills enteredPin or confirmPin; at
 * the fourth digit the isCreatingPin, isConfirmingPin and isForChangePin flags pick which check
 * runs. On API 23 and up, login can instead use a fingerprint: an EC key pair that requires user
 * authentication is generated in the Android Keystore, a SHA256withECDSA signature is initialised
 * with its private key, and that signature is passed as a CryptoObject to FingerprintHandler,
 * whose callbacks finish the screen or show an error. Stored state lives in settings under "pin",
 * "lock_type" and "SecurityQuestionIndex", and the mode comes from fragment arguments.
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
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltenor.R;
import com.taltenor.databinding.FragmentPinLoginBinding;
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

/**
 * Implements FingerprintHandler.FingerprintCallback so the fingerprint outcome arrives through
 * onSuccess and onFailure below.
 */
public class PinLoginFragment extends BaseFragment implements FingerprintHandler.FingerprintCallback {
  /**
   * False while an error shake plays; taps on keys other than the forgot link are ignored until
   * onAnimationEnd sets it back.
   */
  private boolean inputEnabled = true;
  private FragmentPinLoginBinding binding;
  private ImageView[] pinDots;
  /**
   * Digits entered into whichever array is active, from 0 to 4; updatePinDots also reads it to
   * draw the dots.
   */
  private int pinLength = 0;
  private boolean isCreatingPin;
  /**
   * When true, new digits go into confirmPin, and a fourth digit calls saveNewPin.
   */
  private boolean isConfirmingPin;
  private boolean isForCreatePin;
  private boolean isForChangePin;
  private int enteredPin[];
  private int confirmPin[];
  /**
   * The same alias is used when the key pair is generated and when the private key is looked up
   * for signing.
   */
  private final String keyAlias = "my_key";
  private KeyStore keyStore;
  private KeyPairGenerator keyPairGenerator;
  private FingerprintHandler fingerprintHandler;
  private Signature signature;

  /**
   * Keypad views carry numeric tags: 0 to 9 are digits, 10 clears and 11 deletes one digit; the
   * forgot link is matched by id before any tag is parsed.
   */
  private View.OnClickListener digitClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (view.getId() == R.id.tvForgotPin) {
        Intent intent = new Intent(activity, SecurityCheckActivity.class);
        // LockType 1 is the same value that saveNewPin stores as lock_type.
        intent.putExtra("LockType", 1);
        startActivity(intent);
        activity.finish();
      }
      else {
        Integer number;
        if (inputEnabled) {
          number = Integer.parseInt(view.getTag().toString());
          if (number < 10) {
            // Digits past the fourth are dropped, so the array index never goes beyond 3.
            if (pinLength < 4) {
              if (isConfirmingPin) {
                confirmPin[pinLength++] = number;
              }
              else {
                enteredPin[pinLength++] = number;
              }
            }
          }
          // 10 clears the whole input
          else if (number == 10) {
            // Only the count is reset; stale digits stay in the array but are overwritten before
            // any check reads them, because checks run only at length 4.
            pinLength = 0;
          }
          // If the input is back button
          else if (number == 11) {
            if (pinLength != 0) {
              pinLength--;
            }
          }
          updatePinDots();
        }
        // A fourth digit starts its check on the same tap. For example, when creating, the entry
        // 1,2,3,4 switches to confirm mode, and the next four digits go into confirmPin for
        // saveNewPin to compare.
        if (inputEnabled && pinLength == 4) {
          updatePinDots();
          if (isConfirmingPin) {
            saveNewPin();
          }
          // If the user enter the new PIN for first time
          else if (isCreatingPin) {
            isCreatingPin = false;
            isConfirmingPin = true;
            pinLength = 0;
            updatePinDots();
            binding.tvSecondary.setText(getString(R.string.please_enter_confirm_pin));
            binding.tvSecondary.setVisibility(View.VISIBLE);
          }
          else if (isForChangePin) {
            verifyOldPin();
          }
          // Verify PIN for login
          else {
            checkPin();
          }
          // Redraws the dots after a branch has reset pinLength to 0, for example after a wrong
          // PIN.
          updatePinDots();
        }
      }
    }
  };

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The binding is kept across view recreation, so setupViews and its listeners run once per
    // fragment instance.
    if (binding == null) {
      binding =
          DataBindingUtil.inflate(inflater, R.layout.fragment_pin_login, container, false);
      setupViews();
    }
    return binding.getRoot();
  }

  private void setupViews() {
    binding.pinKeypad.oneButton.setOnClickListener(digitClickListener);
    binding.pinKeypad.twoButton.setOnClickListener(digitClickListener);
    binding.pinKeypad.threeButton.setOnClickListener(digitClickListener);
    binding.pinKeypad.fourButton.setOnClickListener(digitClickListener);
    binding.pinKeypad.fiveButton.setOnClickListener(digitClickListener);
    binding.pinKeypad.sixButton.setOnClickListener(digitClickListener);
    binding.pinKeypad.sevenButton.setOnClickListener(digitClickListener);
    binding.pinKeypad.eightButton.setOnClickListener(digitClickListener);
    binding.pinKeypad.nineButton.setOnClickListener(digitClickListener);
    binding.pinKeypad.zeroButton.setOnClickListener(digitClickListener);
    binding.pinKeypad.removeButton.setOnClickListener(digitClickListener);
    binding.pinKeypad.clearButton.setOnClickListener(digitClickListener);
    binding.tvForgotPin.setOnClickListener(digitClickListener);

    isForCreatePin = getArguments() != null && getArguments().getBoolean("isForCreatePIN", false);

    // If PIN is not set or was forgotten
    if (settings.getString("pin", "").isEmpty()
        || (getArguments() != null && getArguments().getBoolean("isForForgotPin", false))) {
      binding.tvForgotPin.setVisibility(View.INVISIBLE);
      isCreatingPin = true;
      binding.tvMainText.setText(getString(R.string.create_your_pin));
      binding.tvSecondary.setVisibility(View.VISIBLE);
    }
    else {
      if (getArguments() != null) {
        isForChangePin = getArguments().getBoolean("isForChangePIN", false);
      }
      // If the user wants to change the PIN
      if (isForChangePin) {
        binding.tvMainText.setText(getString(R.string.enter_old_pin));
        binding.tvForgotPin.setVisibility(View.INVISIBLE);
      }
      // If the fingerprint is available
      else if (AppUtils.hasFingerprint(activity) && settings.getBoolean("enable_fingerprint",
          false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        initFingerprint();
      }
    }
    // Arrays are sized 4 to match the cap on pinLength.
    enteredPin = new int[4];
    confirmPin = new int[4];
    pinDots = new ImageView[4];
    pinDots[0] = binding.ivAsteriskOne;
    pinDots[1] = binding.ivAsteriskTwo;
    pinDots[2] = binding.ivAsteriskThree;
    pinDots[3] = binding.ivAsteriskFour;
  }

  // Check if the entered PIN is correct
  private void checkPin() {
    String enteredPin = pinToString(this.enteredPin);
    String correctPin = settings.getString("pin", "");
    if (!enteredPin.isEmpty() && enteredPin.equals(correctPin)) {
      // With isForLoginAgain the activity simply finishes and nothing new is started; otherwise
      // navigateAfterLogin chooses the next screen.
      if (getArguments() == null || !getArguments().getBoolean("isForLoginAgain", false)) {
        navigateAfterLogin();
      }
      activity.finish();
    }
    else {
      pinLength = 0;
      updatePinDots();
      // Shows the forgot link after a wrong PIN only if it was GONE; in create and change modes it
      // was set INVISIBLE, so it stays hidden.
      if (binding.tvForgotPin.getVisibility() == View.GONE) {
        binding.tvForgotPin.setVisibility(View.VISIBLE);
      }
      // Show error animation
      showError(getString(R.string.str_err_wrong_pin), false);
    }
  }

  // Save the new PIN
  private void saveNewPin() {
    String enteredPin = pinToString(this.enteredPin);
    String confirmPin = pinToString(this.confirmPin);
    // On a mismatch the flow restarts at the first entry, and resetHint restores the prompt once
    // the shake ends.
    if (!enteredPin.isEmpty() && enteredPin.equals(confirmPin)) {
      settings.putString("pin", enteredPin);
      if (isForChangePin) {
        Toast.makeText(activity, getString(R.string.pin_changed), Toast.LENGTH_SHORT).show();
      }
      else {
        Toast.makeText(activity, getString(R.string.pin_set), Toast.LENGTH_SHORT).show();
        // lock_type is written only when a PIN is first set, not when it is changed.
        settings.putInt("lock_type", 1);
        // When the caller asked only to create a PIN, it receives RESULT_OK and no other screen is
        // started.
        if (isForCreatePin) activity.setResult(Activity.RESULT_OK);
        else navigateAfterLogin();
      }
      activity.finish();
    }
    else {
      pinLength = 0;
      isConfirmingPin = false;
      isCreatingPin = true;
      showError(getString(R.string.str_err_wrong_pin), true);
    }
  }

  private void navigateAfterLogin() {
    // The -1 default means no security question index is stored, so the user is sent to security
    // settings before the main screen.
    if (settings.getInt("SecurityQuestionIndex", -1) == -1) {
      SecuritySettingsActivity.start(activity);
    }
    else {
      MainActivity.start(activity);
    }
  }

  private void verifyOldPin() {
    String correctPin = settings.getString("pin", "");
    // On a match the flow switches to creation; the next four digits overwrite enteredPin and then
    // move on to confirmation.
    if (!correctPin.isEmpty() && correctPin.equals(pinToString(enteredPin))) {
      isCreatingPin = true;
      binding.tvMainText.setText(getString(R.string.create_your_pin));
      binding.tvSecondary.setText(getString(R.string.please_enter_pin));
      binding.tvSecondary.setVisibility(View.VISIBLE);
      pinLength = 0;
    }
    else {
      pinLength = 0;
      // Show error animation
      showError(getString(R.string.wrong_old_pin), false);
    }
  }

  /**
   * Concatenates exactly four elements, so {0,4,1,9} gives "0419" and a leading zero is kept.
   */
  private String pinToString(int enteredPin[]) {
    String pin = "";
    for (int i = 0; i < 4; i++) {
      pin = pin.concat(String.valueOf(enteredPin[i]));
    }
    return pin;
  }

  /**
   * Marks the first pinLength dots selected and the rest deselected; with pinLength 2, dots 0 and
   * 1 are selected and dots 2 and 3 are deselected.
   */
  private void updatePinDots() {
    int i = 0;
    while (i < pinLength) {
      pinDots[i++].setImageResource(R.drawable.ic_vector_pin_selected);
    }
    for (; i < 4; i++) {
      pinDots[i].setImageResource(R.drawable.ic_vector_pin_deselected);
    }
  }

  /**
   * Blocks input for the length of the shake; the end callback re-enables it, and when resetHint
   * is set it also replaces the error with the prompt.
   */
  private void showError(String errMsg, final boolean resetHint) {
    binding.tvSecondary.setText(errMsg);
    binding.tvSecondary.setVisibility(View.VISIBLE);
    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.anim_shake);
    shake.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        inputEnabled = true;
        if (resetHint) {
          binding.tvSecondary.setText(getString(R.string.please_enter_pin));
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    binding.tvSecondary.startAnimation(shake);
    inputEnabled = false;
  }

  /**
   * Unlike showError it leaves inputEnabled alone, so PIN entry still works, and it hides the
   * message once the shake ends.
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

  @RequiresApi(api = Build.VERSION_CODES.M)
  private void startFingerprintAuth() {
    // Kept in a field so onDestroy can cancel listening.
    fingerprintHandler = new FingerprintHandler(this);
    FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
    // The signature must already have been initialised for signing by initCryptoSignature; the
    // fingerprint authentication unlocks that key-bound operation.
    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(signature);
    fingerprintHandler.startAuth(activity, fingerprintManager, cryptoObject);
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  private void initFingerprint() {
    try {
      signature = Signature.getInstance("SHA256withECDSA");
      keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC,
          "AndroidKeyStore");
      keyStore = KeyStore.getInstance("AndroidKeyStore");

      // Without USE_FINGERPRINT the icon stays hidden and only PIN login is available.
      if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT)
          == PackageManager.PERMISSION_GRANTED) {
        // A key pair is generated under keyAlias each time this runs; the icon appears only if
        // generation succeeded.
        if (AppUtils.hasFingerprint(activity) && createFingerprintKey(keyPairGenerator)) {
          binding.ivFingerprint.setVisibility(View.VISIBLE);
          // Waits 500 ms, then initialises the signature and starts listening; if the key was
          // invalidated, no listening starts.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              if (initCryptoSignature(signature, keyStore)) {
                startFingerprintAuth();
              }
            }
          }, 500);
        }
      }
      else {
        AppLogger.errorWithTag("FingerPrintLoginActivity", "Fingerprint permission not given");
      }
    }
    catch (NoSuchAlgorithmException | KeyStoreException | NoSuchProviderException e) {
      e.printStackTrace();
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  public boolean initCryptoSignature(Signature signature, KeyStore keyStore) {
    try {
      // The Android Keystore must be loaded with null before its entries can be read.
      keyStore.load(null);
      PrivateKey key = (PrivateKey) keyStore.getKey(keyAlias, null);
      signature.initSign(key);
      return true;
    }
    catch (KeyPermanentlyInvalidatedException e) {
      return false;
    }
    catch (KeyStoreException
        | CertificateException
        | UnrecoverableKeyException
        | IOException
        | NoSuchAlgorithmException
        | InvalidKeyException e) {
      // Any other keystore or key error is rethrown unchecked and is not handled by the caller.
      throw new RuntimeException("Failed to init Cipher", e);
    }
  }

  private boolean createFingerprintKey(KeyPairGenerator keyPairGenerator) {
    try {
      // The caller is itself limited to API 23 and up, so the initialize step always runs there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        keyPairGenerator.initialize(
            new KeyGenParameterSpec.Builder(keyAlias,
                KeyProperties.PURPOSE_SIGN)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setUserAuthenticationRequired(true)
                .build());
      }
      keyPairGenerator.generateKeyPair();
      return true;
    }
    catch (InvalidAlgorithmParameterException e) {
      e.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Reached after any exception, which tells initFingerprint to keep the icon hidden.
    return false;
  }

  @Override public void onSuccess() {
    // Follows the same rules as a correct PIN: with isForLoginAgain it only finishes, and
    // otherwise SecurityQuestionIndex chooses the next screen.
    if (getArguments() == null || !getArguments().getBoolean("isForLoginAgain", false)) {
      if (settings.getInt("SecurityQuestionIndex", -1) == -1) {
        SecuritySettingsActivity.start(activity);
      }
      else {
        MainActivity.start(activity);
      }
    }
    activity.finish();
  }

  @Override public void onFailure() {
    // Shows the error shake; the screen stays open.
    showFingerprintError();
  }

  @Override public void onPermissionDenied() {

  }

  @Override public void onError() {

  }

  @Override public void onDestroy() {
    // fingerprintHandler is null when fingerprint auth never started, for example in create or
    // change mode.
    if (fingerprintHandler != null) {
      fingerprintHandler.cancelAuth();
    }
    super.onDestroy();
  }


}
