/*
 * Runs the app's start screen: it starts ConfigurationService when the device is online, deletes
 * stale external cache files, stores a Firebase instance token once, and after a 1.5 s delay
 * routes the user onward. The route is chosen from persisted session values: first launch, sign-in
 * or guest state, PIN or pattern, and security question. An empty "bucket_pool_id" means
 * configuration has not been applied yet. The flag waitingForNetwork is shared by the delayed
 * proceed() path and the event-bus configuration callback, so whichever of the two runs second
 * does the navigation. Shared image or video intents are turned into file paths and passed to
 * ImportFilesTask, whose TaskListener callbacks resume navigation.
 */
package com.taltenor.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.taltenor.ConfigurationService;
import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.recovery.ImportFilesTask;
import com.taltenor.recovery.TaskListener;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaSaver;

import app.local.store.LocalStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * Responsible for getting configuration from cloud and then
 * redirecting to proper screen.
 */
public class SplashActivity extends BaseActivity implements TaskListener {
    /**
     * Set by whichever runs first: navigateToNextScreen without configuration, or the
     * configuration event. When the other one then finds it true, it navigates. It is also set in
     * onCreate when offline, and when event-bus registration fails. In both cases no configuration
     * event is expected, so navigation shows a connect prompt or a failure toast instead of
     * waiting behind a spinner.
     */
    private boolean waitingForNetwork = false;
    private Handler handler;

    /**
     * Polls connectivity every 2000 ms and re-posts itself only while offline. Once online, it
     * starts ConfigurationService a single time, and the later configuration event drives
     * navigation. onDestroy clears it from the handler.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isNetworkConnected(SplashActivity.this)) {
                ContextCompat.startForegroundService(SplashActivity.this, new Intent(SplashActivity.this, ConfigurationService.class));
            } else {
                handler.postDelayed(retryRunnable, 2000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        addEventFacebook("appOpen");

        deleteOldCacheFiles();

        if (AppUtils.isNetworkConnected(this)) {
            ContextCompat.startForegroundService(this, new Intent(this, ConfigurationService.class));
        } else
            waitingForNetwork = true;

        // The token is fetched only when no device_id is stored. It is written asynchronously, so
        // it may not be saved yet when navigation happens.
        if (session.getString("device_id", "").isEmpty())
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult updatedToken) {
                    session.putString("device_id", updatedToken.getToken());
                }
            });

        handler = new Handler();
        // The splash stays up for 1500 ms before routing, which gives ConfigurationService time to
        // deliver its event first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                proceed();
            }
        }, 1500);

    }

    private void proceed() {
        // On first launch, the permission check and shared-intent handling are skipped. Navigation
        // then leads to IntroActivity once configuration exists.
        if (session.getBoolean("isAppOpenFirstTime", true)) {
            navigateToNextScreen();
        } else {
            // When permissions are missing, ensurePermissions has already opened
            // GetPermissionActivity and finished this screen, so the shared intent is not handled
            // here.
            if (ensurePermissions()) {
                handleSharedIntent();
            }
        }
    }

    /**
     * Deletes only the top-level entries of the external cache whose age in whole minutes exceeds
     * 50. Minutes are truncated: an age of 50 min 59 s gives 50 and is kept, while 51 min is
     * deleted. Contents of subdirectories are not visited, and the result of delete() is not
     * checked.
     */
    private void deleteOldCacheFiles() {
        File cache = getExternalCacheDir();
        if (cache == null) {
            return;
        }
        File[] files = cache.listFiles();
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            long diff = System.currentTimeMillis() - file.lastModified();
            if (TimeUnit.MILLISECONDS.toMinutes(diff) > 50) {
                file.delete();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration must happen before the configuration event can arrive. If it throws,
        // waitingForNetwork is set so that navigation does not wait for an event that will never
        // come.
        try {
            if (!EventBusHolder.getBus().isRegistered(this)) {
                EventBusHolder.getBus().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            waitingForNetwork = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }

        if (handler != null) {
            // Stops the delayed navigation and the retry loop, so neither runs after this activity
            // is gone (a rotation recreates it with a delay of its own).
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public void onTaskStarted() {
        showProgressBar();
    }

    @Override
    public void onError(Exception e) {
        // Other exceptions are only printed. The progress bar from onTaskStarted stays visible and
        // navigation does not happen from here.
        e.printStackTrace();
        // The import dialog was cancelled: nothing is hidden, the app goes on as without a share.
        if (e instanceof CancellationException)
            navigateToNextScreen();
    }

    @Override
    public void onFilesReady(List<FileItem> list) {
        hideProgressBar();

        // The message receives the number of imported files, list.size(), through String.format.
        Toast.makeText(this, String.format(getString(R.string.file_hided_msg),
                list.size()), Toast.LENGTH_SHORT).show();

        navigateToNextScreen();
    }

    /**
     * Left empty: this screen only reacts to task start, errors and ready files.
     */
    @Override
    public void onCompleted(List<Integer> positions, boolean reorder) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onRemoved(List<Integer> positions, boolean reorder) {

    }

    private void handleSharedIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Log.d("mytag","type::::"+type);
        // An intent marked fromAppItself=true skips the import entirely and goes straight to
        // navigation.
        if(intent.hasExtra("fromAppItself")){

            if(intent.getBooleanExtra("fromAppItself",false))
            {
                navigateToNextScreen();
                return;

            }}

        if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))
                && type != null) {
            String folderName;
            String folderType;
            List<String> list = new ArrayList<>();

            if (type.startsWith("image/")) {
                folderName = "Main Album";
                folderType = "I";
            } else if (type.startsWith("video/")) {
                folderName = "Videos";
                folderType = "V";
            } else {
                Toast.makeText(this, "Something went wrong...", Toast.LENGTH_SHORT).show();
                navigateToNextScreen();
                return;
            }
            // ACTION_SEND carries one stream URI and ACTION_SEND_MULTIPLE carries a list. URIs
            // whose path cannot be resolved are dropped silently.
            if (Intent.ACTION_SEND.equals(action)) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    String path = getFilePathFromUri(imageUri);
                    if (!TextUtils.isEmpty(path)) {
                        list.add(path);
                    }
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                if (imageUris != null && !imageUris.isEmpty()) {
                    for (Uri imageUri : imageUris) {
                        if (imageUri != null) {
                            String path = getFilePathFromUri(imageUri);
                            if (!TextUtils.isEmpty(path)) {
                                list.add(path);
                            }
                        }
                    }
                }
            }

            // The import runs only if at least one path was resolved and the first path does not
            // contain AppUtils.ROOT_FOLDER as a substring. Results come back through this
            // activity's TaskListener methods.
            if (!list.isEmpty() && !list.get(0).contains(AppUtils.ROOT_FOLDER)) {
                FileManager fileManager = AppUtils.createStorage(this);
                new ImportFilesTask(this, new AppLockerDatabase(this),
                        fileManager, new MediaSaver(this, fileManager, new LocalStore(this)))
                        .setCallback(this)
                        .setFolderName(folderName, folderType, session.getUserFolderName())
                        .setPaths(list);
            } else {
                Toast.makeText(this, "Something went wrong...", Toast.LENGTH_SHORT).show();
                navigateToNextScreen();
            }
        } else {
            navigateToNextScreen();
        }
    }

    /**
     * Without "bucket_pool_id", the first call shows a spinner and sets the flag, then waits for
     * the configuration event. A later call while offline shows a prompt and polls. A later call
     * while online shows a failure toast and stays on this screen. With configuration present, the
     * first matching step wins: intro, sign-in, lock setup, security question, then unlock.
     */
    private void navigateToNextScreen() {
        if (TextUtils.isEmpty(session.getStringOrEmpty("bucket_pool_id"))) {
            if (waitingForNetwork) {
                if (!AppUtils.isNetworkConnected(this)) {
                    Toast.makeText(this, R.string.connect_to_internet, Toast.LENGTH_LONG).show();
                    if (handler == null) {
                        handler = new Handler();
                    }
                    // The pending retry is removed before posting, so repeated calls keep only one
                    // polling loop.
                    handler.removeCallbacks(retryRunnable);
                    handler.postDelayed(retryRunnable, 2000);
                } else {
                    Toast.makeText(this, R.string.failed_to_set_configurations, Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                showProgressBar(getString(R.string.setting_configuration));
                waitingForNetwork = true;

            }
        } else {
            if (session.getBoolean("isAppOpenFirstTime", true)) {
                startActivity(new Intent(this, IntroActivity.class));
                finish();
            } else {
                // Guest users skip sign-in, just like logged-in users.
                if (!session.isLoggedIn() && !session.getBoolean("is_guest_user", false)) {
                    SignInActivity.start(this, false);
                    finish();
                } else {
                    if (session.getString("pin", "").isEmpty() && session.getString(
                            "pattern", "")
                            .isEmpty()) {
                        startActivity(new Intent(this, AskLockTypeActivity.class));
                        finish();
                    } else if (session.getInt("SecurityQuestionIndex", -1)
                            == -1) {
                        SecuritySettingsActivity.start(this);
                        finish();
                    } else {
                        // Until the local files are recovered, the local database is wiped and
                        // recovery is flagged as pending before each unlock.
                        if (!session.getBoolean("local_file_recovered", false)) {
                            session.putBoolean("local_file_recovered", false);
                            new AppLockerDatabase(this).clearAll();
                        }

                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Requires both CAMERA and WRITE_EXTERNAL_STORAGE. Otherwise it hands off to
     * GetPermissionActivity, finishes this screen and returns false.
     */
    private boolean ensurePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                        .PERMISSION_GRANTED) {
            return true;
        }
        startActivity(new Intent(this, GetPermissionActivity.class));
        finish();
        return false;
    }

    /**
     * Returns null for a null URI, an empty result, or any query failure. A stored empty path is
     * also possible, which is why callers check TextUtils.isEmpty.
     */
    private String getFilePathFromUri(Uri uri) {
        if (uri != null) {
            Cursor cursor = null;
            try {
                String[] projection = {MediaStore.Images.Media.DATA};
                // The path is read from the media DATA column. URIs that do not expose this column
                // throw, and the exception is caught here, so the cursor is closed and null is
                // returned.
                cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst()) {
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        return picturePath;
                    } else {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) cursor.close();
            }
        }
        return null;

    }
    // Navigates only if the splash delay already ran before the configuration arrived
    @Subscribe
    public void onAWSConfigurationChanged(EventMessages.FlagEvent flagEvent){
        AppLogger.errorWithTag("ConfigurationChanged","Splash onConfigurationChanged");
        // Hides the spinner that navigateToNextScreen may have shown while waiting.
        hideProgressBar();
        if (waitingForNetwork) {
            navigateToNextScreen();
        } else {
            waitingForNetwork = true;
        }
    }

}
