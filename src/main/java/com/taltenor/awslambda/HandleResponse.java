/*
 * Interprets a JSON response string from the backend and routes it to the subclass's onSuccess or
 * onError. An expired session is the exception: handleResponse signs the user out itself. It reads
 * code and success from the top-level object and passes the data object on success. Otherwise it
 * takes the first entry of the error array as the message.
 */
package com.taltenor.awslambda;

import android.app.Activity;
import android.widget.Toast;

import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.activities.SignInActivity;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HandleResponse {

    private Activity mActivity;

    protected HandleResponse(Activity activity) {
        mActivity = activity;
    }

    public abstract void onSuccess(int code, JSONObject data);
    public abstract void onError(int code, String error);

    public void handleResponse(String responseData) {

        try {

            if (responseData != null) {

                JSONObject parent = new JSONObject(responseData);

                // code stays -1 when the key is absent.
                int code = -1;

                if (parent.has("code"))
                    code = parent.optInt("code");

                // A missing or non-numeric success reads as 0, so the response is treated as an
                // error.
                int success = parent.optInt("success");

                if (success == 1) {
                    // A missing data object throws here and ends in onError(-1). An exception
                    // thrown by a subclass's onSuccess is caught in the same way.
                    onSuccess(code, parent.getJSONObject("data"));
                } else {
                    String errorMessage = getMessageFromResponseObject(parent);
                    // A 401 never reaches onError. Instead, the stored user data is cleared and
                    // the app returns to sign-in.
                    if (code == 401) { //session expired
                        Toast.makeText(mActivity, R.string.session_expired, Toast.LENGTH_LONG).show();

                        //log out
                        new PrefsManager(mActivity).clearUser();
                        new AppLockerDatabase(mActivity).clearAll();

                        //remove files
                        FileManager store = new FileManager(mActivity);
                        // Deletes the parent of the cache directory, which is the app's own data
                        // directory, so the app's other local files go with it.
                        store.deleteDirectory(mActivity.getCacheDir().getParent());

                        if (AppUtils.isLoading()) {
                            EventMessages.ExitEvent event = new EventMessages.ExitEvent();
                            EventBusHolder.getBus().post(event);
                        }
                        SignInActivity.start(mActivity, false);
                        // Closes this activity and those below it in the task, leaving only the
                        // sign-in screen started just above.
                        mActivity.finishAffinity();
                    } else {
                        onError(code, errorMessage);
                    }
                }
            } else {
                onError(-1, mActivity.getString(R.string.something_went_wrong));
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(-1, mActivity.getString(R.string.something_went_wrong));
        }
    }

    /**
     * Returns the first message of the error array, or a generic message if there is none
     *
     * @param responseData the parsed response
     */
    private String getMessageFromResponseObject(JSONObject responseData) {

        String message = mActivity.getString(R.string.something_went_wrong);
        try {
            // A missing or empty error array throws JSONException, which leaves the generic
            // message in place.
            JSONArray errorMessage = responseData.getJSONArray("error");
            message = errorMessage.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }
}
