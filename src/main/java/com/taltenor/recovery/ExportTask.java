/*
 * Exports selected vault files back to public storage in two phases. startExport stores the list
 * and, when it has entries, shows a confirmation dialog. Only the dialog's unlock button calls
 * execute, so cancelling leaves the task unrun. On a worker thread each selected file is copied
 * out under its decoded name, its source and thumbnail are deleted, the copy is inserted into
 * MediaStore, and the item is removed from the caller's list. Afterwards the moved items are
 * deleted from the database in one call, and the callback gets the recorded positions and whether
 * a cover item was among them.
 */
package com.taltenor.recovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.databinding.MessageDialogBinding;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.activities.BaseActivity;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Moves selected files out of the secure folder and inserts them into the
 * Android MediaStore so they appear in the system gallery.
 */
public class ExportTask extends AsyncTask<Void, Void, Void> {

    /**
     * Performs the copy out of the vault and the deletions in moveFileAndCleanup.
     */
    private FileManager fileHelper;

    /**
     * Indices recorded as items are removed. Each is the item's index in the list as already
     * shortened by earlier removals, so selected items at 0 and 1 are both recorded as 0.
     */
    private List<Integer> exportedPositions;
    private List<FileItem> items;
    /**
     * Items whose copy succeeded; they are passed to database.deleteFiles once, after the loop.
     */
    private List<FileItem> exportedItems;
    /**
     * Caller-supplied count used only as the denominator of the progress text; nothing checks it
     * against the selected items.
     */
    private int total;
    /**
     * "V" selects the video folder and video MediaStore table; any other value is treated as
     * images.
     */
    private String mediaType;
    /**
     * The activity is kept for the dialog, string lookups, UI-thread progress updates and the
     * content resolver, for as long as the task lives.
     */
    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    private TaskListener callback;
    /**
     * Set once any exported item is the cover and never reset by startExport.
     */
    private boolean coverRemoved;
    private AppLockerDatabase database;

    public ExportTask(Activity activity, FileManager fileHelper, String mediaType, AppLockerDatabase appLockerDatabase) {
        this.activity = activity;
        this.mediaType = mediaType;
        this.database = appLockerDatabase;
        total = 0;
        this.fileHelper = fileHelper;
    }

    /**
     * Starts exporting the provided files back to the device.
     */
    public void startExport(List<FileItem> items, int total) {
        // The list is kept by reference, so exported items are later removed from the caller's own
        // list.
        this.items = items;
        this.total = total;
        // Both result lists are recreated on every call, before the dialog, so they start empty
        // when execute runs.
        exportedPositions = new ArrayList<>();
        exportedItems = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            showUnlockDialog();
        }
    }

    /**
     * Asks the user to confirm unlocking the selected files; the export runs
     * once the user confirms.
     */
    private void showUnlockDialog() {
        // When the activity is already finishing there is no dialog and hence no export.
        if (!activity.isFinishing()) {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            MessageDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_message, null, false);
            dialog.setContentView(binding.getRoot());
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.gradient_trans);

                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }

            binding.tvOk.setText(activity.getString(R.string.unlock));
            // The message uses the number of selected items, not the total passed to startExport.
            binding.tvMessage.setText(String.format(activity.getString(R.string.unlock_file_message), countLockedItems()));
            // tvCancel dismisses the dialog, and tvOk starts the unlock.
            binding.tvTitle.setText(activity.getString(R.string.unlock));
            binding.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            binding.tvCancel.setText(activity.getString(R.string.cancel));
            binding.tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // AsyncTask allows one execute per instance, so a second confirmed export on
                    // the same object throws IllegalStateException.
                    execute();
                }
            });

            dialog.show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread after the user confirmed and before doInBackground.
        if (callback != null) {
            callback.onTaskStarted();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // items.size() is re-read on each pass because exported items are removed from the list
        // during the loop.
        for (int i = 0; i < items.size(); ++i) {
            try {
                // Posted for every item, before the selection check, and the cast needs the
                // activity to be a BaseActivity. With two items exported and total 5, the text is
                // built from 3 and 5.
                activity.runOnUiThread(() -> {
                    String exportProgress = String.format(Locale.ENGLISH, activity.getString(R.string.exporting_msg)
                            , exportedPositions.size() + 1
                            , total);
                    ((BaseActivity) activity).showProgressBar(exportProgress);
                });
                FileItem item = items.get(i);
                if (!item.isSelected()) {
                    continue;
                }
                File fileFrom = new File(item.getPath());
                if (fileFrom.exists()) {
                    boolean isVideo = "V".equalsIgnoreCase(mediaType);

                    // The folder depends only on mediaType, so every item in one run lands in the
                    // same folder.
                    String folderPath = isVideo ? AppUtils.UNLOCKED_VIDEOS_DIR : AppUtils.UNLOCKED_IMAGES_DIR;

                    long fileSize = fileFrom.length();

                    // The target name is AppUtils.decode of the stored name plus the item's
                    // extension; ensureDirectory creates the folder on first use.
                    File fileTo = new File(ensureDirectory(folderPath)
                            , AppUtils.decode(fileFrom.getName()).concat(item.getExtension()));

                    // A failed copy leaves the item in the list and out of exportedItems, so its
                    // file and record stay.
                    boolean isChanged = moveFileAndCleanup(fileFrom.getAbsolutePath(), fileTo.getAbsolutePath(), item.getThumbnailPath());

                    if (!isChanged) {
                        continue;
                    }

                    // The size is read before the move because the source is deleted once the copy
                    // succeeds.
                    item.setSizeBytes(fileSize);

                    exportedItems.add(item);

                    insertIntoMediaStore(fileTo);

                    if (item.isCover()) {
                        coverRemoved = true;
                    }

                    // The index is recorded before removal. Then i-- makes the next pass revisit
                    // the same index, which now holds the following item.
                    exportedPositions.add(i);
                    items.remove(i--);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }

        // Runs once after the loop, even when the list is empty.
        database.deleteFiles(exportedItems);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (callback != null) {
            // Delivered on the UI thread after doInBackground returns.
            callback.onCompleted(exportedPositions, coverRemoved);
        }
    }

    /**
     * Copies the file to the destination and, on success, deletes the source
     * file and its thumbnail.
     */
    private boolean moveFileAndCleanup(String oldPath, String newPath, String thumbnailPath) {
        // Source and thumbnail are deleted only after copyFromVault reports success, and the
        // results of those deletions are not checked.
        if (fileHelper.copyFromVault(oldPath, newPath)) {
            fileHelper.deleteFile(oldPath);
            fileHelper.deleteFile(thumbnailPath);
            return true;
        }
        return false;
    }

    /**
     * Returns the number of selected items so the UI can display feedback.
     */
    private int countLockedItems() {
        int items = 0;
        for (FileItem item : this.items) {
            if (item.isSelected()) {
                items++;
            }
        }
        return items;
    }

    private File ensureDirectory(String path) {
        File folder = new File(path);
        // An existing folder only logs a warning, and the return value of mkdirs is ignored.
        if (folder.exists()) {
            AppLogger.warning(
                    "Directory '" + path + "' already exists");
        } else {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Adds the exported file into the MediaStore so that it becomes visible in
     * the system gallery and other apps.
     */
    private void insertIntoMediaStore(File outputFile) {
        ContentValues values = new ContentValues();
        // Only the exact string "V" uses the video table; any other value inserts an image row.
        // The returned URI is not used.
        switch (mediaType) {
            case "V":
                values.put(MediaStore.Video.Media.DATA, outputFile.getAbsolutePath());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
                activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                break;
            default:
                values.put(MediaStore.Images.Media.DATA, outputFile.getAbsolutePath());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                break;
        }
    }

    /**
     * Registers a callback to receive lifecycle notifications.
     */
    public ExportTask setCallback(TaskListener callback) {
        // Returns this so it can be chained. Set it before execute, or onTaskStarted is not
        // delivered.
        this.callback = callback;
        return this;
    }
}
