/*
 * Lets a user who forgot the lock answer the saved security question, then sends them to the login
 * screen to set a new PIN or pattern. onCreate builds the toolbar and loads the question index and
 * the lock type. The menu's action_security item runs verifyAnswer, which compares the typed
 * answer with the one stored in session. The back key and the toolbar arrow both restart the plain
 * login screen and clear the task. A touch that ends outside the focused text field closes the
 * keyboard.
 */
package com.taltenor.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltenor.R;

public class SecurityCheckActivity extends BaseActivity {

    private EditText answerInput;
    /**
     * Read from the LockType extra: 1 leads to the forgot-PIN flow, and any other value leads to
     * the forgot-pattern flow.
     */
    private int lockType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_check);
        setupToolbar();
        loadSecurityQuestion();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_security, menu);
        return true;
    }

    private void loadSecurityQuestion() {
        String[] questions = getResources().getStringArray(R.array.security_questions);
        answerInput = findViewById(R.id.etAnswer);
        TextView questionLabel = findViewById(R.id.tvQuestion);
        // Is -1 when no question was saved, and then the label keeps its layout text. A saved
        // index at or beyond the array length would throw ArrayIndexOutOfBoundsException.
        int questionIndex = session.getInt("SecurityQuestionIndex", -1);
        if (questionIndex >= 0) {
            questionLabel.setText(questions[questionIndex]);
        }
        if (getIntent() != null) {
            // Falls back to 1, the PIN flow, when the extra is absent.
            lockType = getIntent().getIntExtra("LockType", 1);
        } else {
            lockType = 1;
        }
    }


    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("Security Check");
        }

        // The up arrow goes through onBackPressed, so it also restarts the login screen and clears
        // the task instead of only closing this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_security) {
            verifyAnswer();
        }
        return super.onOptionsItemSelected(item);
    }

    private void verifyAnswer() {
        // Trimmed so that an input of only spaces counts as empty, and spaces around a correct
        // answer still match.
        String answerText = answerInput.getText().toString().trim();
        if (TextUtils.isEmpty(answerText)) {
            Toast toast = Toast.makeText(this, "Please enter your answer", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            String answer = session.getString("SecurityAnswer", "");
            // Case is ignored: with a saved answer of Paris, typing paris passes.
            if (!answerText.equalsIgnoreCase(answer)) {
                Toast toast = Toast.makeText(this, "Answer doesn't match, please try again", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Toast toast = Toast.makeText(this, "Your Answer is correct, please enter your new pin code!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Intent intent = new Intent(this, LoginActivity.class);
                // lockType 1 sets isForForgotPin. Value 2, or any other value, sets
                // isForForgotPattern.
                if (lockType == 1) {
                    intent.putExtra("isForForgotPin", true);
                } else {
                    intent.putExtra("isForForgotPattern", true);
                }
                startActivity(intent);
                // Closes this screen and the ones below it in the task, so back from the login
                // screen cannot return here.
                finishAffinity();
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stays false if the super call throws, so a failed dispatch reports the event as not
        // consumed.
        boolean ret = false;
        try {
            // Focus is read before dispatch, so the check below runs only when a text field had
            // focus as the touch arrived.
            View view = getCurrentFocus();
            ret = super.dispatchTouchEvent(ev);

            if (view instanceof EditText) {
                // Read again after dispatch, because the touch may have moved focus to another
                // view or cleared it.
                view = getCurrentFocus();

                int scrcoords[] = new int[2];
                if (view != null) {
                    view.getLocationOnScreen(scrcoords);
                    // Turns the raw screen point into the parent's coordinates, the same frame as
                    // getLeft and getRight. Example: a field with left 20 drawn at screen x 100,
                    // touched at raw x 90, gives 90 + 20 - 100 = 10. That is less than 20, so the
                    // touch is outside.
                    float x = ev.getRawX() + view.getLeft() - scrcoords[0];
                    float y = ev.getRawY() + view.getTop() - scrcoords[1];

                    // Hide the keyboard when the touch ends outside the focused field
                    if (ev.getAction() == MotionEvent.ACTION_UP && (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y > view.getBottom())) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            // The window's focus is checked again because the token comes from
                            // whatever view holds focus now.
                            if (getWindow().getCurrentFocus() != null) {
                                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                            }
                        }
                    }
                }
            }
            return ret;
        } catch (Exception e) {
            return ret;
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the login screen with no extras and clears the task, so back never returns to an
        // earlier screen.
        startActivity(new Intent(this, LoginActivity.class));
        finishAffinity();
    }
}
