/*
 * Lets the user pick one of the security_questions on a wheel and save an answer for it, which
 * SecurityCheckActivity later asks for. The wheel's listener keeps selectedQuestionIndex up to
 * date. The menu's action_security item saves the index and the trimmed answer to session. When
 * the screen was opened without the isFromSettings extra, saving moves on to the main screen;
 * otherwise it only closes. A touch that ends outside a focused text field hides the keyboard.
 */
package com.taltenor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.taltenor.R;
import com.taltenor.databinding.WheelAnswerBaseBinding;
import com.taltenor.wheelview.adapter.WheelAdapter;
import com.taltenor.wheelview.widget.WheelView;

import java.util.Arrays;

public class SecuritySettingsActivity extends BaseActivity {

    private WheelAnswerBaseBinding binding;
    /**
     * Wheel position stored under SecurityQuestionIndex, so it must stay aligned with the order of
     * security_questions.
     */
    private int selectedQuestionIndex = 0;
    private boolean fromSettings;

    /**
     * Sends no isFromSettings extra, so saving on a screen opened this way continues to
     * MainActivity.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SecuritySettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_security_settings);
        setUpToolbar(binding.toolbar.toolbar, getString(R.string.security_question), false);
        setupWheel();
    }

    private void setupWheel() {
        String[] questions = getResources().getStringArray(R.array.security_questions);
        binding.wheelview.setWheelAdapter(new WheelAdapter<>(this));
        binding.wheelview.setSkin(WheelView.Skin.Holo);
        binding.wheelview.setLoop(false);
        // Shows the same array that SecurityCheckActivity indexes. Reordering it changes which
        // question a saved index refers to.
        binding.wheelview.setWheelData(Arrays.asList(questions));
        binding.wheelview.setBackgroundColor(0);

        binding.wheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedQuestionIndex = position;
            }
        });
        // Preselects the second entry. Unless the listener reports another position, index 1 is
        // what gets saved.
        selectedQuestionIndex = 1;
        binding.wheelview.setSelection(selectedQuestionIndex);

        // Is false when the extra is missing, which is the case for screens opened through start.
        fromSettings = (getIntent() != null && getIntent().getBooleanExtra("isFromSettings", false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_security, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_security) {
            saveSecurityAnswer();
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveSecurityAnswer() {
        String answerText = binding.etAnswer.getText().toString().trim();
        if (TextUtils.isEmpty(answerText)) {
            Toast toast = Toast.makeText(this, R.string.validation_enter_answer, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast.makeText(this, R.string.security_answer_set, Toast.LENGTH_LONG).show();
            // Index and answer are written together. SecurityCheckActivity reads both keys and
            // compares answers ignoring case.
            session.putInt("SecurityQuestionIndex", selectedQuestionIndex);
            session.putString("SecurityAnswer", answerText);
            if (!fromSettings) {
                MainActivity.start(SecuritySettingsActivity.this);
            }
            // Closes this screen in both cases. On first setup, MainActivity has already been
            // started.
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stays false when dispatch throws, so the event counts as not consumed.
        boolean ret = false;
        try {
            View view = getCurrentFocus();
            ret = super.dispatchTouchEvent(ev);

            if (view instanceof EditText) {
                // Uses the view that had focus before dispatch, both for the bounds check and for
                // the window token. Example: raw y 500, field screen top 400, layout top 50 gives
                // y 150, inside when the bottom is at least 150.
                int scrcoords[] = new int[2];
                view.getLocationOnScreen(scrcoords);
                float x = ev.getRawX() + view.getLeft() - scrcoords[0];
                float y = ev.getRawY() + view.getTop() - scrcoords[1];

                // Hide the keyboard when the touch ends outside the focused field
                if (ev.getAction() == MotionEvent.ACTION_UP && (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y > view.getBottom())) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
            return ret;
        } catch (Exception e) {
            // Any exception is swallowed and the result so far is returned.
            return ret;
        }
    }
}
