/*
 * Makes the user re-enter the stored PIN or pattern, and on a match asks whether to erase all of
 * the app's user data. onCreate reads the "lock_type" preference (default 1) to pick either a
 * four-digit keypad or a pattern grid; any other value sets no layout. On the keypad path, key
 * presses fill digits through keypadListener, updateAsterisks shows the progress, and verifyPin
 * checks the four digits once all are typed. A wrong entry calls showError, which shakes the
 * message and blocks the keypad until the animation ends. Either button in the final dialog closes
 * the screen, and OK first wipes the data.
 */
package com.taltenor.ui.activities;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltenor.R;
import com.taltenor.patternlockview.PatternLockView;
import com.taltenor.patternlockview.listener.OnPatternListener;
import com.taltenor.patternlockview.utils.PatternUtils;
import com.taltenor.utils.PrefsManager;

import java.util.List;

public class FinishAct extends AppCompatActivity {

    /**
     * Created in onCreate and read for the lock type, the stored "pin" and the stored "pattern".
     */
    private PrefsManager preferences;
    /**
     * Digits typed so far, kept between 0 and 4; it is also the index of the next free slot in
     * digits.
     */
    private int enteredCount = 0;
    /**
     * False from the moment showError starts the shake until the animation ends, so key presses
     * made during the shake are ignored.
     */
    private boolean inputEnabled = true;
    private ImageView[] asteriskViews;
    /**
     * Only the first enteredCount entries are current; verifyPin runs only at a count of 4, so
     * stale values never reach the comparison.
     */
    private int[] digits;
    private TextView messageText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new PrefsManager(this);
        // The switch has no default, so an unknown lock type leaves the activity without a layout
        // or listeners.
        switch (preferences.getInt("lock_type", 1)) {
            case 1:
                setContentView(R.layout.fragment_pin_login);
                setupPinPad();
                break;
            case 2:
                setContentView(R.layout.fragment_pattern_login);
                setupPatternLock();
                break;
        }

    }

    /**
     * Must run after setContentView because it looks up the keypad views; all twelve keys share
     * one listener that tells them apart by their tags.
     */
    private void setupPinPad() {
        // An empty stored PIN closes the screen.
        if (preferences.getString("pin", "").isEmpty()) {
            finish();
            return;
        }
        findViewById(R.id.btnOne).setOnClickListener(keypadListener);
        findViewById(R.id.btnTwo).setOnClickListener(keypadListener);
        findViewById(R.id.btnThree).setOnClickListener(keypadListener);
        findViewById(R.id.btnFour).setOnClickListener(keypadListener);
        findViewById(R.id.btnFive).setOnClickListener(keypadListener);
        findViewById(R.id.btnSix).setOnClickListener(keypadListener);
        findViewById(R.id.btnSeven).setOnClickListener(keypadListener);
        findViewById(R.id.btnEight).setOnClickListener(keypadListener);
        findViewById(R.id.btnNine).setOnClickListener(keypadListener);
        findViewById(R.id.btnZero).setOnClickListener(keypadListener);
        findViewById(R.id.btnRemove).setOnClickListener(keypadListener);
        findViewById(R.id.btnClear).setOnClickListener(keypadListener);
        findViewById(R.id.tvForgotPin).setVisibility(View.GONE);

        messageText = findViewById(R.id.tvSecondary);
        // Four slots, matching the fixed four-step loops in digitsToString and updateAsterisks and
        // the count of 4 in keypadListener.
        digits = new int[4];
        asteriskViews = new ImageView[4];
        asteriskViews[0] = findViewById(R.id.ivAsteriskOne);
        asteriskViews[1] = findViewById(R.id.ivAsteriskTwo);
        asteriskViews[2] = findViewById(R.id.ivAsteriskThree);
        asteriskViews[3] = findViewById(R.id.ivAsteriskFour);
    }

    /**
     * The comparison is on text, so typed digits {0,4,2,7} become "0427" and must equal the stored
     * string exactly. A mismatch resets the count, blanks all four asterisks and shows the error.
     */
    private void verifyPin() {
        String enteredPin = digitsToString(digits);
        String savedPin = preferences.getString("pin", "");
        if (!enteredPin.isEmpty() && enteredPin.equals(savedPin)) {
            showClearDataDialog();

        } else {
            enteredCount = 0;
            updateAsterisks();
            showError(getString(R.string.str_err_wrong_pin));
        }
    }

    /**
     * Reads all four slots whatever enteredCount is and joins their decimal forms, e.g. {1,2,0,9}
     * gives "1209".
     */
    private String digitsToString(int[] digits) {
        String result = "";
        for (int i = 0; i < 4; i++) {
            result = result.concat(String.valueOf(digits[i]));
        }
        return result;
    }

    /**
     * The shared index lets the second loop start where the first stopped: with enteredCount 2,
     * slots 0 and 1 show as filled and slots 2 and 3 as empty.
     */
    private void updateAsterisks() {
        int i;
        for (i = 0; i < enteredCount; i++) {
            asteriskViews[i].setImageResource(R.drawable.ic_vector_pin_selected);
        }
        for (; i < 4; i++) {
            asteriskViews[i].setImageResource(R.drawable.ic_vector_pin_deselected);
        }
    }

    private void showError(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.anim_shake);

        shakeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                inputEnabled = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        messageText.startAnimation(shakeAnim);
        // Input is turned off only after the animation starts; the listener's end callback turns
        // it back on.
        inputEnabled = false;
    }

    // Key tags: 0-9 digits, 10 clears all, 11 removes the last digit
    private View.OnClickListener keypadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (inputEnabled) {
                // Each key's tag must hold a whole number; the tag alone decides what the key
                // does.
                Integer pressed = Integer.parseInt(v.getTag().toString());
                if (pressed < 10) {
                    // A fifth digit is dropped once four are held.
                    if (enteredCount < 4) {
                        digits[enteredCount++] = pressed;
                    }
                } else if (pressed == 10) {
                    enteredCount = 0;
                } else if (pressed == 11) {
                    // Remove does nothing at zero, so the count never goes negative.
                    if (enteredCount != 0) {
                        enteredCount--;
                    }
                }
                updateAsterisks();
            }
            // Verification runs only while input is enabled and all four digits are present.
            if (inputEnabled) {
                if (enteredCount == 4) {
                    updateAsterisks();
                    verifyPin();
                }
            }
        }
    };

    /**
     * The dialog cannot be cancelled, so the user must pick a button, and both buttons end the
     * activity.
     */
    private void showClearDataDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.str_lbl_clear_data)
                .setMessage(R.string.str_do_you_want_clear_data)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        // getSystemService may return null, and then the data is left in place but
                        // the screen still closes.
                        if (am != null) {
                            am.clearApplicationUserData();
                        }
                        finish();

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create().show();
    }

    private void setupPatternLock() {

        messageText = findViewById(R.id.tvSecondary);
        findViewById(R.id.tvForgotPattern).setVisibility(View.GONE);

        final PatternLockView lockView = findViewById(R.id.lock_view);
        lockView.addPatternListener(new OnPatternListener() {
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
                // View mode 0 marks the pattern as correct, 2 as wrong
                if (preferences.getStringOrEmpty("pattern").equals(PatternUtils.patternToString(lockView, pattern))) {
                    showClearDataDialog();
                    lockView.setViewMode(0);
                } else {
                    showError(getString(R.string.error_pattern));
                    lockView.setViewMode(2);
                }
            }
        });
    }

}
