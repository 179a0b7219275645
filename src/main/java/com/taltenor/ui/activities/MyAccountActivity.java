/*
 * Shows the signed-in account's tier, email and name, and lets the user rename themselves through
 * a dialog that calls a remote profile-update function. The tier text comes from
 * AppUtils.isLoggedIn (premium or basic), while access to the screen depends on
 * session.isLoggedIn. A signed-out user only sees a prompt that either opens SignInActivity or
 * closes this screen. A rename runs as an AsyncTask: the progress bar is shown on the main thread
 * and the Lambda call runs in the background. The response then goes to a HandleResponse whose
 * success callback stores and shows the new name.
 */
package com.taltenor.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.taltenor.R;
import com.taltenor.awslambda.APICallingInterface;
import com.taltenor.awslambda.AwsUtils;
import com.taltenor.awslambda.HandleResponse;
import com.taltenor.awslambda.model.UpdateProfileAPIModel;
import com.taltenor.databinding.FolderNameDialogBinding;
import com.taltenor.databinding.LinearToolbarBinding;
import com.taltenor.utils.AlphanumericInputFilter;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MyAccountActivity extends SecureBaseActivity {
    private LinearToolbarBinding binding;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_account_info);

        setupAccountInfo();
        setUpToolbar(binding.toolbar.toolbar, R.string.account);
    }

    private void setupAccountInfo() {
        // Signed-out users get the basic label and a dialog. Both of its buttons finish this
        // activity, so the account rows are never filled or made clickable for them.
        if (session.isLoggedIn()) {
            if (AppUtils.isLoggedIn()) {
                binding.tvAccountType.setText(R.string.premium);
            } else {
                binding.tvAccountType.setText(R.string.basic);
            }
            binding.tvEmail.setText(session.getEmail());
            binding.tvUserName.setText(session.getUserName());
            // Tapping anywhere on the root layout opens the rename dialog.
            binding.llUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEditNameDialog();
                }
            });
        } else {
            binding.tvAccountType.setText(R.string.basic);
            new AlertDialog.Builder(this).setTitle(R.string.sign_in).setMessage(R.string.sign_in_message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    SignInActivity.start(MyAccountActivity.this, true);
                    finish();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            }).create().show();
        }
    }


    public void showEditNameDialog() {

        // Reuses the album create/rename dialog layout, retitling it and changing its hint to ask
        // for a user name.
        final FolderNameDialogBinding dialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_create_rename_album, null, false);
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogBinding.getRoot());
        // Outside taps do not close it; only OK with a valid name or Cancel does.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Copies the filters already set on the field and puts the alphanumeric filter first, so
        // it runs before them. The existing filters are kept rather than replaced.
        List<InputFilter> filterList = new ArrayList<>(Arrays.asList(dialogBinding.etFolderName.getFilters()));
        filterList.add(0, new AlphanumericInputFilter());
        InputFilter[] newFilters = new InputFilter[filterList.size()];
        filterList.toArray(newFilters);
        dialogBinding.etFolderName.setFilters(newFilters);
        dialogBinding.tvTitle.setText(getString(R.string.update_profile));
        dialogBinding.tilFolderName.setHint(getString(R.string.enter_user_name));

        dialogBinding.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed before the empty check and before sending. Input of only
                // spaces is rejected with a toast, and the dialog stays open.
                if (!TextUtils.isEmpty(dialogBinding.etFolderName.getText().toString().trim())) {
                    updateName(dialogBinding.etFolderName.getText().toString().trim());
                    dialog.dismiss();
                } else {
                    Toast.makeText(MyAccountActivity.this, R.string.validation_user_name, Toast.LENGTH_LONG).show();
                }
            }
        });

        dialogBinding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        // Opens the keyboard together with the dialog and pans the window instead of resizing it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.show();
    }


    /**
     * The name is captured as final so the success callback can save the exact value that was
     * sent, once the response comes back.
     */
    private void updateName(final String name) {

        final UpdateProfileAPIModel updateRequest;

        // The request pairs the new name with the session token.
        updateRequest = new UpdateProfileAPIModel(name, session.getToken());


        AsyncTask<UpdateProfileAPIModel, Void, String> updateProfileTask = new AsyncTask<UpdateProfileAPIModel, Void, String>() {
            @Override
            protected String doInBackground(UpdateProfileAPIModel... params) {
                return invokeUpdateProfile(params);
            }

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);


            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressBar();
            }

            protected String invokeUpdateProfile(UpdateProfileAPIModel... params) {
                try {
                    // The invoker factory is built from this activity and the session on every
                    // call, on the background thread.
                    APICallingInterface apiCallingInterface = AwsUtils.getLambdaInvokerFactory(MyAccountActivity.this, session).build(APICallingInterface.class);

                    return apiCallingInterface.keepitsafeUpdateprofile(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    AppLogger.error("Failed to invoke echo");
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error("Error Place");
                }
                return null;
            }

            protected void handleResult(final String result) {
                // Runs on the main thread after the background call, so views and the session can
                // be updated here.
                hideProgressBar();
                if (result != null) {
                    AppLogger.errorWithTag("updateProfileAPI result", result);

                }
                // The raw result, possibly null, is handed to handleResponse. Only onSuccess below
                // writes the stored "name" and updates the on-screen name; onError just shows the
                // message.
                new HandleResponse(MyAccountActivity.this) {
                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        session.putString("name", name);
                        binding.tvUserName.setText(name);
                        Toast.makeText(MyAccountActivity.this, R.string.profile_updated, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(int code, String message) {
                        Toast.makeText(MyAccountActivity.this, message, Toast.LENGTH_SHORT).show();

                    }


                }.handleResponse(result);

            }
        };
        updateProfileTask.execute(updateRequest);
    }
}
