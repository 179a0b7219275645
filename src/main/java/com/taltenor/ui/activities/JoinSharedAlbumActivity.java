/*
 * Lets the user join a shared album by typing an invitation code. The code and the session token
 * go to a remote Lambda function through an AsyncTask. Progress is shown before the call and
 * hidden when the result arrives on the main thread. On success the joined folder id is returned
 * to the caller with RESULT_OK. Errors show a toast and keep the screen open.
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
import com.taltenor.awslambda.model.JoinSharedFolderAPIModel;
import com.taltenor.databinding.InvitationCodeBaseBinding;
import com.taltenor.utils.AppLogger;

import org.json.JSONObject;

public class JoinSharedAlbumActivity extends SecureBaseActivity implements View.OnClickListener {

  private InvitationCodeBaseBinding binding;

  /**
   * The caller receives the result under request code 1070, with the joined folder id in the
   * "folderId" extra.
   */
  public static void start(Activity activity) {
    activity.startActivityForResult(new Intent(activity, JoinSharedAlbumActivity.class),
        1070);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_join_shared_folder);
    setupListeners();
    setUpToolbar(binding.toolbar.toolbar);
  }

  private void setupListeners() {
    // The join button gets its listener only when the activity has an intent.
    if (getIntent() != null) {
      binding.tvJoin.setOnClickListener(this);
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tvJoin:

        // Input is trimmed before the check, so a code of only spaces is rejected with a toast.
        if (!TextUtils.isEmpty(binding.etInvitationCode.getText().toString().trim())) {

          joinAlbum(binding.etInvitationCode.getText().toString().trim());
        } else {
          Toast.makeText(this, R.string.validation_enter_invitation_code, Toast.LENGTH_SHORT).show();
        }

        break;
    }
  }

  private void joinAlbum(String code) {
    final JoinSharedFolderAPIModel joinRequest =
        new JoinSharedFolderAPIModel(this.session.getToken(), code);

    AsyncTask<JoinSharedFolderAPIModel, Void, String> task =
        new AsyncTask<JoinSharedFolderAPIModel, Void, String>() {

          @Override protected String doInBackground(JoinSharedFolderAPIModel... params) {
            return joinFolder(params);
          }

          @Override protected void onPostExecute(String result) {
            handleResult(result);
          }

          @Override protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
          }

          // Builds the Lambda client from the session and sends the model. Any exception is logged
          // and produces null.
          protected String joinFolder(JoinSharedFolderAPIModel... model) {
            try {
              APICallingInterface amazonAPIClient =
                  AwsUtils.getLambdaInvokerFactory(JoinSharedAlbumActivity.this, session)
                      .build(APICallingInterface.class);

              return amazonAPIClient.keepitsafeJoinfolder(model[0]);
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

          // The progress bar is hidden before parsing, and the result is logged only when present.
          // HandleResponse then calls onSuccess or onError.
          protected void handleResult(String result) {
            hideProgressBar();

            if (result != null) {
              AppLogger.errorWithTag("Sign in result", result);
            }

            HandleResponse handleResponse = new HandleResponse(JoinSharedAlbumActivity.this) {
              @Override public void onSuccess(int statusCode, JSONObject response) {
                // Defaults to -1 when the response has no "folder_id", and the result is still
                // delivered with RESULT_OK.
                int folderId = -1;
                if (response.has("folder_id")) {
                  folderId = response.optInt("folder_id");
                }
                Toast.makeText(JoinSharedAlbumActivity.this, R.string.joined_shared_album_msg,
                    Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("folderId", folderId);
                setResult(Activity.RESULT_OK, intent);
                finish();
              }

              // Only shows the message; the activity stays open so another code can be entered.
              @Override public void onError(int statusCode, String errorMessage) {
                Toast.makeText(JoinSharedAlbumActivity.this, errorMessage, Toast.LENGTH_SHORT)
                    .show();
              }
            };
            handleResponse.handleResponse(result);
          }
        };
    task.execute(joinRequest);
  }
}
