/*
 * Runs a fingerprint scan through FingerprintManager and relays its outcome to a
 * FingerprintCallback. startAuth checks the permission and starts listening, with this object as
 * the system callback. The overridden methods log each event and forward error, failure and
 * success to the listener, and cancelAuth stops the scan through the stored CancellationSignal.
 * The listener may be null, in which case events are only logged.
 */
package com.taltenor.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private FingerprintCallback mFingerprintCallbackListener;
    private CancellationSignal cancellationSignal;

    public FingerprintHandler(FingerprintCallback listener) {
        this.mFingerprintCallbackListener = listener;
    }

    public void startAuth(Context context, FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // A new signal is made for each scan because a cancelled signal stays cancelled.
        // cancelAuth reads this field, so it works only after startAuth has run.
        cancellationSignal = new CancellationSignal();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            if (mFingerprintCallbackListener != null)
                mFingerprintCallbackListener.onPermissionDenied();
            return;
        }
        // Flag 0 and a null handler make the callbacks arrive on the main thread's looper.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void cancelAuth() {
        cancellationSignal.cancel();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        AppLogger.errorWithTag("Authentication Error", errString.toString());
        if (mFingerprintCallbackListener != null) {
            mFingerprintCallbackListener.onError();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // A print was read but not recognized. The system keeps scanning, so this can fire several
        // times before success or an error.
        AppLogger.error("Authentication Failed");
        if (mFingerprintCallbackListener != null) {
            mFingerprintCallbackListener.onFailure();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        // Help messages are only logged; they never reach the listener.
        AppLogger.errorWithTag("Authentication help", helpString.toString());
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        AppLogger.error("Authentication Success");
        if (mFingerprintCallbackListener != null) {
            mFingerprintCallbackListener.onSuccess();
        }
    }

    public interface FingerprintCallback {
        void onError();

        void onSuccess();

        void onFailure();

        void onPermissionDenied();
    }
}
