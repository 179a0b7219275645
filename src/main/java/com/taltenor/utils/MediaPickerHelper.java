/*
 * Starts photo or video capture or gallery selection for an activity and turns the results into
 * absolute file paths; it also shows the dialogs that create or rename an album. Each launch
 * method records the caller's requestType and starts an activity under one of four private request
 * codes. The activity must pass its onActivityResult arguments to handleActivityResult, which
 * picks a branch by request code, and can read getRequestType to learn which action the paths
 * belong to. The camera file path is kept in capturedImagePath between launchCamera and the
 * result, so only one capture should be pending per helper.
 */
package com.taltenor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.taltenor.R;
import com.taltenor.databinding.FolderNameDialogBinding;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.mediapicker.MediaPickerBuilder;
import com.taltenor.mediapicker.SelectionMode;
import com.taltenor.mediapicker.internal.filter.ImageSizeConstraint;
import com.taltenor.mediapicker.loader.impl.ImageLoader;
import com.taltenor.ui.model.FolderInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaPickerHelper {

    /**
     * These codes tell handleActivityResult which source a result came from, so they must differ
     * from any other request codes the same activity uses.
     */
    private final int cameraRequestCode = 1055;
    private final int imagePickRequestCode = 1056;
    private final int videoCaptureRequestCode = 1057;
    private final int videoPickRequestCode = 1058;

    private PrefsManager prefsManager;
    private Activity activity;
    private String capturedImagePath;
    /**
     * Opaque to this class: each launch method stores it, and only getRequestType hands it back.
     */
    private int requestType;

    public interface AlbumCallback {
        void onAlbumReady(FolderInfo folderInfo);
    }

    public MediaPickerHelper(Activity activity, PrefsManager prefsManager) {
        this.activity = activity;
        this.prefsManager = prefsManager;
    }

    public void launchCamera(int requestType) {
        this.requestType = requestType;
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        try {
            // Where the device refuses the folder, the camera still opens: the photo goes to the
            // app's own pictures folder below.
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.ENGLISH);
        String imageName = "IMG_" + dateFormat.format(new Date()) + "_";
        // The photo is written to the app-specific pictures folder, not to the folder created
        // above.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            // Create an image file name
            File image = File.createTempFile(imageName, ".jpg", storageDir);

            // createTempFile adds a generated unique part between prefix and suffix, so repeated
            // shots get new files. The camera app runs in another process, so the file is shared
            // through a FileProvider Uri; its authority, the package name plus ".provider", must
            // match a provider the app declares.
            Uri photoURI = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".provider",
                    image);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // Recorded before launching so the result branch can find the file: with EXTRA_OUTPUT
            // set, the camera writes into it instead of returning image data in the Intent.
            capturedImagePath = image.getAbsolutePath();
            try {
                // If no camera app exists, the exception is only printed, no result arrives, and
                // capturedImagePath still names the empty temp file.
                activity.startActivityForResult(takePictureIntent, cameraRequestCode);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pickImage(int requestType) {
        this.requestType = requestType;
        openPicker(true);
    }

    public void pickVideo(int requestType) {
        this.requestType = requestType;
        openPicker(false);
    }

    private void openPicker(boolean selectImages) {
        // Opens the in-app picker for one media type, with no practical cap on the count. The
        // request code chosen here sends the result to the picker branch of handleActivityResult.
        MediaPickerBuilder.from(activity)
                .choose(selectImages ? SelectionMode.ofImage() : SelectionMode.ofVideo())
                .countable(true)
                .showSingleMediaType(true)
                .maxSelectable(Integer.MAX_VALUE)
                .addFilter(new ImageSizeConstraint(320, 320, 5 * 1024 * 1024))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .thumbnailScale(0.85f)
                .imageLoader(new ImageLoader())
                .forResult(selectImages ? imagePickRequestCode : videoPickRequestCode);
    }

    public void captureVideo(int requestType) {
        this.requestType = requestType;
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Launches only when some app can handle the intent; otherwise nothing happens and no
        // result comes back. No output Uri is given, so the recorder reports its file through the
        // data Uri of the result Intent.
        if (takeVideoIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(takeVideoIntent, videoCaptureRequestCode);
        }
    }

    public int getRequestType() {
        return requestType;
    }

    public List<String> handleActivityResult(int requestCode, int resultCode, Intent data) {
        Uri resultUri;
        List<String> pathList = new ArrayList<>();
        // Any result other than RESULT_OK, such as a cancelled capture, gives an empty list, and
        // so does an unknown request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                if (capturedImagePath != null && !capturedImagePath.isEmpty()) {
                    pathList.add(new File(capturedImagePath).getAbsolutePath());
                }
            } else if (requestCode == imagePickRequestCode || requestCode == videoPickRequestCode) {
                // Replaces the empty list with the picker's own list of selected paths.
                pathList = MediaPickerBuilder.obtainPathResult(data);
            } else if (requestCode == videoCaptureRequestCode) {
                // The recorder's content Uri is mapped to a file path through the content
                // resolver. If the first lookup yields null a second is tried, and a Uri that
                // resolves to nothing adds no path.
                resultUri = data.getData();
                if (resultUri != null && !resultUri.toString().equals("")) {
                    String realPath = getPathFromUri(resultUri, false);
                    if (realPath != null) {
                        pathList.add(new File(realPath).getAbsolutePath());
                    } else {
                        realPath = getPathFromUri(resultUri, true);
                        if (realPath != null) {
                            pathList.add(new File(realPath).getAbsolutePath());
                        }
                    }
                }
            }
        }
        return pathList;
    }

    /**
     * Turns a content Uri into a file path by reading the _data column of the first row. It
     * returns null when the resolver gives no cursor, when the column is missing, or when the
     * cursor is empty, because moveToFirst then fails and getString throws into the catch. The
     * cursor is closed in every case.
     */
    private String getPathFromUri(Uri contentUri, boolean isVideo) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try {
            if (isVideo) {
                projection = new String[]{column};
            } else {
                projection = new String[]{column};
            }
            cursor = activity.getContentResolver().query(contentUri, projection, null, null,
                    null);
            if (cursor != null) {
                int column_index;
                if (isVideo) {
                    column_index = cursor.getColumnIndexOrThrow(column);
                } else {
                    column_index = cursor.getColumnIndexOrThrow(column);
                }
                cursor.moveToFirst();
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            // the path could not be resolved
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void showCreateAlbumDialog(final AlbumCallback callback) {
        // Nothing is shown when the activity is finishing, so no dialog window is attached to an
        // activity on its way out.
        if (activity.isFinishing()) return;

        final FolderNameDialogBinding binding =
                DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.dialog_create_rename_album, null, false);
        // Translucent, title-less, full-screen dialog; a tap outside does not close it.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(binding.getRoot());
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        //To avoid insertion of name with special characters except space
        ArrayList<InputFilter> filters = new ArrayList<>(Arrays.asList(binding.etFolderName.getFilters()));
        // Placed first so special characters are removed before any filters the layout already set
        // see the text; those filters are kept.
        filters.add(0, new AlphanumericInputFilter());
        InputFilter[] inputFilters = filters.toArray(new InputFilter[filters.size()]);
        binding.etFolderName.setFilters(inputFilters);
        binding.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed name must be non-empty and not already used as a display name.
                // Either failure shows a toast and leaves the dialog open for another try.
                String albumName = binding.etFolderName.getText().toString().trim();
                AppLockerDatabase db = new AppLockerDatabase(activity);
                if (!albumName.isEmpty()) {
                    if (!db.isFolderDisplayNameTaken(albumName)) {
                        FolderInfo folderInfo = new FolderInfo();
                        // The folder on disk is named by the current time in whole seconds, so
                        // 1234567 ms becomes "1234"; the typed name is kept only as the display
                        // name.
                        folderInfo.setName("" + System.currentTimeMillis() / 1000);
                        folderInfo.setDisplayName(albumName);
                        // The parts are joined with no separator added, so ROOT_FOLDER and the
                        // user folder name must carry their own.
                        folderInfo.setPath(AppUtils.ROOT_FOLDER + prefsManager.getUserFolderName() +
                                folderInfo.getName());
                        // The directory is created before the callback runs, so the receiver gets
                        // a folder already on disk.
                        AppUtils.createDirectory(folderInfo.getPath());
                        if (callback != null) {
                            callback.onAlbumReady(folderInfo);
                        }
                        dialog.dismiss();
                    } else {
                        Toast.makeText(activity, R.string.validation_folder_exists, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.validation_folder_name, Toast.LENGTH_LONG).show();
                }
            }
        });

        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Opens the keyboard with the dialog and resizes the window to the space left above it.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    /**
     * Uses the same full-screen layout as creation, relabelled for renaming. Only the display name
     * is set on the FolderInfo given to the callback, and the trimmed text is passed unchecked,
     * even when it is empty or already taken.
     */
    public void showRenameAlbumDialog(String oldName, final AlbumCallback callback) {
        if (activity.isFinishing()) return;
        final FolderNameDialogBinding binding =
                DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.dialog_create_rename_album, null, false);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(binding.getRoot());
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        binding.tvTitle.setText(R.string.rename);
        binding.tvOk.setText(R.string.update);
        binding.tvCancel.setText(R.string.cancel);

        //To avoid insertion of name with special characters except space
        ArrayList<InputFilter> filters = new ArrayList<>(Arrays.asList(binding.etFolderName.getFilters()));
        filters.add(0, new AlphanumericInputFilter());
        InputFilter[] inputFilters = filters.toArray(new InputFilter[filters.size()]);
        binding.etFolderName.setFilters(inputFilters);
        // This runs after the filters are installed, so setText passes oldName through them and
        // any special characters in it are dropped from the shown text. Select-all on focus lets
        // typing replace the whole name.
        binding.etFolderName.setText(oldName);
        binding.etFolderName.setSelectAllOnFocus(true);
        binding.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String albumName = binding.etFolderName.getText().toString().trim();
                FolderInfo folderInfo = new FolderInfo();
                folderInfo.setDisplayName(albumName);
                if (callback != null) {
                    callback.onAlbumReady(folderInfo);
                }
                dialog.dismiss();
            }
        });

        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The keyboard opens with the dialog, but without the window resize used when creating.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }
}
