/*
 * Asks the backend, through an AWS Lambda call, for an invitation code for the folder id passed
 * in, shows the code, and lets the user share it as text. onCreate registers listeners and starts
 * the request. An AsyncTask hides the code views and shows progress, runs the call off the main
 * thread, then hands the raw response to HandleResponse, which calls onSuccess or onError. The
 * share action works only after a code has been filled in.
 */
package com.taltenor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.taltenor.R;
import com.taltenor.awslambda.APICallingInterface;
import com.taltenor.awslambda.AwsUtils;
import com.taltenor.awslambda.HandleResponse;
import com.taltenor.awslambda.model.GenerateInvitationCodeAPIModel;
import com.taltenor.databinding.InvitationShareBinding;
import com.taltenor.utils.AppLogger;

import org.json.JSONObject;

public class ShareInvitationCodeActivity extends SecureBaseActivity implements View.OnClickListener {

    private InvitationShareBinding binding;

    /**
     * The folder id travels as an extra. Without it the request goes out with -1.
     */
    public static void start(Activity activity, int folderId) {
        Intent intent = new Intent(activity, ShareInvitationCodeActivity.class);
        intent.putExtra("folderId", folderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_share_invitation_code);
        setupListeners();
        setUpToolbar(binding.toolbar.toolbar);
    }

    private void setupListeners() {
        // Runs on every onCreate, so a recreated activity asks for a code again.
        if (getIntent() != null) {
            binding.tvShare.setOnClickListener(this);
            binding.tvShareViaMsg.setOnClickListener(this);
            generateInvitationCode(getIntent().getIntExtra("folderId", -1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvShare:
                shareInvitationCode();
                break;
        }
    }

    private void shareInvitationCode() {
        // Skipped while the code text is empty, which holds until onSuccess fills it.
        if (!TextUtils.isEmpty(binding.tvInvitationCode.getText().toString().trim())) {
            try {
                // invite_text is a format string; its placeholder receives the trimmed code.
                String message = String.format(getString(R.string.invite_text), binding.tvInvitationCode.getText().toString().trim());
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_friends));
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                // A chooser is shown, so the user picks the target app each time.
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_using)));
                // Cleared only after the chooser has started, so coming back from the share target
                // does not bring up the lock screen. If starting fails, the flag keeps its value.
                shouldShowLogin = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void generateInvitationCode(int folderId) {
        // Pairs the folder id with the session token.
        GenerateInvitationCodeAPIModel model = new GenerateInvitationCodeAPIModel(folderId, session.getToken());
        new AsyncTask<GenerateInvitationCodeAPIModel, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the background work. It hides the code, the
                // message and both share views so nothing stale shows while loading.
                binding.pb.setVisibility(View.VISIBLE);
                binding.tvInvitationCode.setVisibility(View.GONE);
                binding.tvMessage.setVisibility(View.GONE);
                binding.tvShare.setVisibility(View.GONE);
                binding.tvShareViaMsg.setVisibility(View.GONE);
            }

            @Override
            protected String doInBackground(GenerateInvitationCodeAPIModel... params) {
                // Runs on a worker thread and returns the Lambda response body, or null on
                // failure.
                return generateCode(params);
            }

            @Override
            protected void onPostExecute(String responseBody) {
                showResult(responseBody);
            }

            protected String generateCode(GenerateInvitationCodeAPIModel... input) {
                try {
                    // The invoker factory is built on each call from this activity and the
                    // session, then a proxy for APICallingInterface is created from it.
                    APICallingInterface invocationInterface = AwsUtils.getLambdaInvokerFactory(ShareInvitationCodeActivity.this, session).build(APICallingInterface.class);
                    return invocationInterface.keepitsafeGenerateinvitecode(input[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    AppLogger.error("Failed to invoke echo");
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error("Error Place");
                }
                // Both failure paths end here, and HandleResponse receives the null as the result.
                return null;
            }

            // Runs on the main thread from onPostExecute, and hides the progress bar in every
            // case.
            protected void showResult(final String result) {
                binding.pb.setVisibility(View.GONE);
                if (result != null) {
                    AppLogger.errorWithTag("Sign in result", result);
                }
                new HandleResponse(ShareInvitationCodeActivity.this) {

                    @Override
                    public void onSuccess(int status, JSONObject object) {
                        // The views appear only when the JSON has invitation_code. A success
                        // without it leaves the code area hidden. tvShareViaMsg is not made
                        // visible here.
                        if (object.has("invitation_code")) {
                            binding.tvInvitationCode.setText(object.optString("invitation_code"));
                            binding.tvInvitationCode.setVisibility(View.VISIBLE);
                            binding.tvShare.setVisibility(View.VISIBLE);
                            binding.tvMessage.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(int status, String message) {
                        // Shows the message that HandleResponse passes for the failed status.
                        Toast.makeText(ShareInvitationCodeActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }.handleResponse(result);
            }
        }.execute(model);
    }
}
