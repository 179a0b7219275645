/*
 * Runs the access-code step of sign-in: the user enters the code sent to their email, the code
 * goes to a Lambda verify call, and a successful reply stores the returned user and picks or
 * creates that user's local storage folder. A 60-second countdown keeps the resend link hidden,
 * and resending repeats the login call to get a fresh access token. The token from the launching
 * intent, later replaced by resends, is the shared state that links the resend and verify paths.
 * Once a folder is settled, navigateAfterVerify chooses the next screen from saved lock and
 * security settings and clears this task.
 */
package com.taltenor.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltenor.R;
import com.taltenor.awslambda.APICallingInterface;
import com.taltenor.awslambda.AwsUtils;
import com.taltenor.awslambda.HandleResponse;
import com.taltenor.awslambda.model.LoginAPIModel;
import com.taltenor.awslambda.model.VerifyAccessCodeAPIModel;
import com.taltenor.databinding.EmailVerifyBinding;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.UserModel;
import com.taltenor.utils.AesHelper;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;

import java.io.File;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class VerifyOTPActivity extends BaseActivity implements View.OnClickListener {

    private EmailVerifyBinding binding;
    /**
     * Length of the resend countdown in milliseconds: 60 * 1000 = 60000, so the link reappears
     * after one minute.
     */
    private final long resendTimeoutMillis = 60 * 1000;

    private CountDownTimer resendTimer;
    /**
     * Sent with every verify request; starts as the intent's "token" extra and is replaced by the
     * token returned from a successful resend.
     */
    private String accessToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_verify_otp);
        initViews();
        // The countdown starts straight away because a code was already sent before this screen
        // opened.
        startResendTimer();
    }


    /**
     * Reads the "email" and "token" extras passed by the screen that started this one; the email
     * is shown in two views.
     */
    private void initViews() {
        String email = getIntent().getStringExtra("email");
        binding.etEmail.setText(email);
        binding.tvSentEmail.setText(email);
        accessToken = getIntent().getStringExtra("token");

        binding.tvResendCode.setOnClickListener(this);
        binding.btnLogin.setOnClickListener(this);

        binding.etAccessCode.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvResendCode:
                resendCode();
                break;
            case R.id.btnLogin:
                submitAccessCode();
                break;
            default:
                break;
        }
    }

    /**
     * Each call makes a new timer and stores it in resendTimer, so onDestroy cancels only the
     * latest one.
     */
    private void startResendTimer() {
        resendTimer = new CountDownTimer(resendTimeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 45800 ms left shows as 45 seconds.
                long seconds = millisUntilFinished / 1000;
                binding.tvResendCodeTimer.setText(String.format(Locale.ENGLISH, getString(R.string.resend_code_in), seconds));
            }

            @Override
            public void onFinish() {
                // On expiry the timer text is swapped for the tappable resend link; resendCode
                // swaps them back when a resend succeeds.
                binding.tvResendCodeTimer.setVisibility(View.GONE);
                binding.tvResendCode.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    private void submitAccessCode() {
        // Only whitespace counts as empty, because the text is trimmed before the check.
        if (binding.etAccessCode.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.validation_input_access_code), Toast.LENGTH_SHORT).show();
            binding.etAccessCode.requestFocus();
        } else {
            hideKeyboard(binding.etAccessCode);
            verifyAccessCode();
        }
    }

    private void verifyAccessCode() {
        // The code is trimmed again here, matching the check in submitAccessCode.
        VerifyAccessCodeAPIModel request = new VerifyAccessCodeAPIModel(accessToken,
                binding.etAccessCode.getText().toString().trim());

        new AsyncTask<VerifyAccessCodeAPIModel, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the main thread, so the progress bar shows before the
                // network call starts.
                showProgressBar();
            }

            @Override
            protected String doInBackground(VerifyAccessCodeAPIModel... params) {
                // Runs off the main thread. Any exception becomes a null result, which is passed
                // to handleResponse like any other reply.
                try {
                    return AwsUtils.getLambdaInvokerFactory(VerifyOTPActivity.this, session)
                            .build(APICallingInterface.class).keepitsafeVerify(params[0]);
                } catch (final LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    AppLogger.error("Failed to invoke echo");
                    return null;
                } catch (final Exception e) {
                    e.printStackTrace();
                    AppLogger.error("Error Place");
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                hideProgressBar();
                if (result != null) {
                    AppLogger.errorWithTag("Verify result", result);
                }
                // The raw result string, null included, goes to HandleResponse, which calls back
                // onSuccess with the parsed JSON or onError with a message.
                HandleResponse handleResponse = new HandleResponse(VerifyOTPActivity.this) {
                    @Override
                    public void onSuccess(int action, JSONObject jsonObject) {
                        // If the reply has no "user" object nothing is saved and the screen stays
                        // as it is.
                        if (jsonObject.has("user")) {
                            UserModel user = new Gson().fromJson(jsonObject.optJSONObject("user").toString(),
                                    new TypeToken<UserModel>() {
                                    }.getType());
                            session.saveUser(user);
                            // The numeric user id is turned into a string so it can be compared
                            // character by character with decrypted folder names.
                            openUserFolder(String.valueOf(user.getUserId()));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Toast.makeText(VerifyOTPActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                };

                handleResponse.handleResponse(result);
            }
        }.execute(request);
    }

    /**
     * Resending repeats the login call with the same email, the stored device id, the literal "A"
     * and device info, and uses the user object it returns.
     */
    private void resendCode() {
        LoginAPIModel request = new LoginAPIModel(getIntent().getStringExtra("email"),
                session.getStringOrEmpty("device_id"),
                "A",
                AppUtils.getDeviceInfo(VerifyOTPActivity.this));

        new AsyncTask<LoginAPIModel, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressBar();
            }

            @Override
            protected String doInBackground(LoginAPIModel... params) {
                try {
                    return AwsUtils.getLambdaInvokerFactory(VerifyOTPActivity.this, session)
                            .build(APICallingInterface.class).keepitsafeLogin(params[0]);
                } catch (final LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    AppLogger.error("Failed to invoke echo");
                    return null;
                } catch (final Exception e) {
                    e.printStackTrace();
                    AppLogger.error("Error Place");
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                hideProgressBar();
                if (result != null) {
                    AppLogger.errorWithTag("Resend code result", result);
                }
                HandleResponse handleResponse = new HandleResponse(VerifyOTPActivity.this) {
                    @Override
                    public void onSuccess(int action, JSONObject jsonObject) {
                        UserModel user = new Gson()
                                .fromJson(jsonObject.optJSONObject("user").toString(), new TypeToken<UserModel>() {
                                }.getType());
                        // The new token replaces the old one, so the next verify request is sent
                        // with it.
                        accessToken = user.getAccessToken();
                        Toast.makeText(VerifyOTPActivity.this, R.string.code_resent, Toast.LENGTH_SHORT).show();
                        binding.tvResendCode.setVisibility(View.GONE);
                        binding.tvResendCodeTimer.setVisibility(View.VISIBLE);
                        // The link is hidden and the countdown restarted, so another resend waits
                        // a further 60 seconds.
                        startResendTimer();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Toast.makeText(VerifyOTPActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                };

                handleResponse.handleResponse(result);
            }
        }.execute(request);
    }


    /**
     * Scans the root folder for a subfolder whose decrypted name belongs to userId, while also
     * noting a folder named "Guest". A match is reused; a root holding only the Guest folder, or
     * an empty or missing root, gets a new user folder; any other mix of folders asks the user
     * before creating a new one.
     */
    private void openUserFolder(final String userId) {
        final FileManager fileManager = AppUtils.createStorage(this);
        File file = new File(AppUtils.ROOT_FOLDER);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                boolean found = false, guestFound = false;
                for (File entry : files) {
                    if (entry.isDirectory()) {
                        // The Guest folder name is compared without regard to case. The scan stops
                        // early once both the user folder and the Guest folder have been found.
                        if ("Guest".equalsIgnoreCase(entry.getName())) {
                            guestFound = true;
                            if (found)
                                break;
                        }
                        if (!found) {
                            String userIdFromDirectory = AesHelper.decrypt(entry.getName());
                            if (!TextUtils.isEmpty(userIdFromDirectory)) {
                                // the decrypted folder name is four random characters followed by the user id
                                int i = 4, j = 0;
                                while (i < userIdFromDirectory.length() && j < userId.length()) {
                                    if (userIdFromDirectory.charAt(i) == userId.charAt(j)) {
                                        j++;
                                    } else {
                                        break;
                                    }
                                    i++;
                                }
                                if (j == userId.length() && i == userIdFromDirectory.length())
                                    found = true;
                                if (found) {
                                    // The stored folder keeps the encrypted name exactly as it
                                    // appears on disk, followed by a trailing slash.
                                    session.setUserFolderName(entry.getName() + "/");
                                    if (guestFound)
                                        break;
                                }
                            }
                        }

                    }
                }
                if (found) {
                    navigateAfterVerify();
                } else if (guestFound && files.length <= 1) {
                    createUserFolder(fileManager, userId);
                    navigateAfterVerify();
                } else {
                    // Any other folder that did not match counts as another account's data. The
                    // dialog cannot be cancelled: yes creates this user's folder and continues, no
                    // closes this screen.
                    new AlertDialog.Builder(this).setCancelable(false)
                            .setTitle("New Login Account")
                            .setMessage("An old database has been found for different account!\ndo you want to continue with new Account?")
                            .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    createUserFolder(fileManager, userId);
                                    navigateAfterVerify();
                                    finishAffinity();
                                }
                            })
                            .setNegativeButton("no", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    session.clearUser();
                                    finish();
                                }
                            }).create().show();
                }
            } else {
                // The root exists but listFiles returned null or nothing, so a new folder is
                // created without asking.
                createUserFolder(fileManager, userId);
                navigateAfterVerify();
                finishAffinity();
            }
        } else {
            // The root folder is created before the user folder because the user folder lives
            // inside it.
            fileManager.createFolder(AppUtils.ROOT_FOLDER);
            createUserFolder(fileManager, userId);
            navigateAfterVerify();
            finishAffinity();
        }
    }

    /**
     * Builds the folder name by putting four random characters in front of userId and encrypting
     * the result. openUserFolder skips those four characters when it matches names.
     */
    private void createUserFolder(FileManager fileManager, String userId) {
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // nextInt(96) gives 0 to 95, so each prefix character has a code from 32 to 127.
            stringBuilder.append((char) (32 + random.nextInt(96)));
        }
        stringBuilder.append(userId);

        String userIdEncrypted = AesHelper.encrypt(stringBuilder.toString());

        fileManager.createFolder(AppUtils.ROOT_FOLDER + userIdEncrypted);
        // Points the session at the new folder, with the same trailing slash used when an existing
        // folder is found.
        session.setUserFolderName(userIdEncrypted + "/");
    }


    private void navigateAfterVerify() {
        // Records the email as verified and resets the local-file-recovered flag before moving on.
        session.putBoolean("local_file_recovered", false);
        session.putString("email_verified", "Y");

        // With no PIN and no pattern saved, the user first picks a lock type. With a lock but
        // SecurityQuestionIndex still at its default of -1, security settings come next. Otherwise
        // the user goes to the main screen.
        if (session.getString("pin", "").isEmpty() && session.getString("pattern", "").isEmpty()) {
            startActivity(new Intent(this, AskLockTypeActivity.class));
        } else {
            if (session.getInt("SecurityQuestionIndex", -1) == -1) {
                SecuritySettingsActivity.start(this);
            } else {
                MainActivity.start(this);
            }
        }
        // finishAffinity closes this screen and the screens below it in the task, so Back cannot
        // return to verification.
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the views after the activity is
        // destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back needs a confirmation that cannot be cancelled: yes closes this screen, no keeps the
        // user here.
        new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.verify_access_code_back_msg)
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

}
