/*
 * Runs the e-mail sign-in screen and the guest shortcut. A tap on the login button validates the
 * address, then login() builds the request on the main thread, invokes the login lambda on a
 * background thread, and lets a HandleResponse subclass choose between opening VerifyOTPActivity
 * and showing an error toast. The skip path only writes session values and picks the next screen
 * from the stored lock settings. Both paths use the session inherited from BaseActivity, and the
 * binding set in onCreate must exist before any click is handled.
 */
package com.taltenor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.taltenor.R;
import com.taltenor.awslambda.APICallingInterface;
import com.taltenor.awslambda.AwsUtils;
import com.taltenor.awslambda.HandleResponse;
import com.taltenor.awslambda.model.LoginAPIModel;
import com.taltenor.databinding.SkipLoginBinding;
import com.taltenor.ui.model.UserModel;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;

import org.json.JSONObject;

/**
 * Sign-in by e-mail: the login call sends a code to the address and returns a pending token, and
 * VerifyOTPActivity takes both on. Skip continues as a guest in the "Guest/" vault folder; it is
 * hidden when the screen is opened from inside the app.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {

    private SkipLoginBinding binding;

    /**
     * The flag travels as the "fromInsideApp" extra, which onCreate reads back to decide whether
     * Skip is shown.
     */
    public static void start(Activity activity, boolean fromInsideApp) {
        activity.startActivity(new Intent(activity, SignInActivity.class)
                .putExtra("fromInsideApp", fromInsideApp));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_signin);
        binding.btnLogin.setOnClickListener(this);
        binding.tvSkip.setOnClickListener(this);
        // A launch without the extra defaults to false, so Skip stays visible.
        if (getIntent().getBooleanExtra("fromInsideApp", false)) {
            binding.tvSkip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // Trimming first means an address typed with stray spaces still passes the pattern
                // check.
                String email = binding.etEmail.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Toast.makeText(this, R.string.validation_email, Toast.LENGTH_SHORT).show();
                    binding.etEmail.requestFocus();
                } else {
                    hideKeyboard(binding.etEmail);
                    login(email);
                }
                break;
            case R.id.tvSkip:
                continueAsGuest();
                break;
        }
    }

    private void login(final String email) {
        LoginAPIModel request = new LoginAPIModel(email, session.getStringOrEmpty("device_id"), "A",
                AppUtils.getDeviceInfo(this));

        new AsyncTask<LoginAPIModel, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressBar();
            }

            @Override
            protected String doInBackground(LoginAPIModel... params) {
                try {
                    // Any failure here, network or parsing alike, becomes a null result, which is
                    // still passed to handleResponse on the main thread rather than thrown.
                    return AwsUtils.getLambdaInvokerFactory(SignInActivity.this, session)
                            .build(APICallingInterface.class).keepitsafeLogin(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // The bar is hidden before the response is handled, so it is gone on both the
                // success and the error path.
                hideProgressBar();
                if (result != null) {
                    AppLogger.errorWithTag("Login result", result);
                }
                new HandleResponse(SignInActivity.this) {
                    @Override
                    public void onSuccess(int code, JSONObject data) {
                        UserModel user = new Gson().fromJson(data.optJSONObject("user").toString(), UserModel.class);
                        Intent intent = new Intent(SignInActivity.this, VerifyOTPActivity.class);
                        intent.putExtra("email", email);
                        // This is the pending token, which VerifyOTPActivity needs together with
                        // the address to confirm the code.
                        intent.putExtra("token", user.getAccessToken());
                        startActivity(intent);
                    }

                    @Override
                    public void onError(int code, String error) {
                        // The user stays on this screen and can correct the address and retry.
                        Toast.makeText(SignInActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                }.handleResponse(result);
            }
        }.execute(request);
    }

    /**
     * The guest keeps the vault in "Guest/" and goes on as a verified sign-in does.
     */
    private void continueAsGuest() {
        // The guest flag and the "Guest/" folder are stored before routing, so whichever screen
        // opens next already finds them.
        session.putBoolean("is_guest_user", true);
        AppUtils.createStorage(this).createFolder(AppUtils.ROOT_FOLDER + "Guest");
        session.setUserFolderName("Guest/");
        session.putBoolean("local_file_recovered", false);
        // A lock counts as set when either a pin or a pattern is stored. With neither stored, the
        // lock type is asked for. With a lock but a SecurityQuestionIndex still at -1, security
        // settings open. Otherwise the main screen opens.
        if (session.getString("pin", "").isEmpty() && session.getString("pattern", "").isEmpty()) {
            startActivity(new Intent(this, AskLockTypeActivity.class));
        } else if (session.getInt("SecurityQuestionIndex", -1) == -1) {
            SecuritySettingsActivity.start(this);
        } else {
            MainActivity.start(this);
        }
        // Closing every activity below this one in the task keeps Back from returning to sign-in.
        finishAffinity();
    }
}
