/*
 * Deletes either the selected entries of a file list or a whole folder, after the user confirms in
 * a full-screen dialog. confirmDeleteFiles or confirmDeleteFolder records the target and shows the
 * dialog, and the OK button runs the task. doInBackground removes files from storage and their
 * rows from the database, and onPostExecute reports the result through the TaskListener. The
 * caller's file list is shrunk in place as entries are deleted. If both a list and a folder have
 * been set, the list branch wins.
 */
package com.taltenor.recovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.databinding.MessageDialogBinding;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.FolderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask that handles deleting files and folders from the vault.
 * Shows a confirmation dialog before executing the deletion.
 */
public class DeleteFilesTask extends AsyncTask<Void, Void, Void> {

    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    private AppLockerDatabase database;
    private List<FileItem> files;
    /**
     * Each entry is the index an item had at the moment it was removed, after earlier removals had
     * already shifted the list.
     */
    private List<Integer> deletedPositions;
    private FolderInfo folder;
    /**
     * Set when any deleted item was a folder cover; it is passed to onRemoved as the reorder flag.
     */
    private boolean needsRefresh;
    private FileManager fileManager;
    private List<FileItem> deletedFiles;
    private TaskListener callback;

    public DeleteFilesTask(Activity activity, FileManager fileManager, AppLockerDatabase database) {
        this.activity = activity;
        this.database = database;
        this.fileManager = fileManager;
    }

    /**
     * The result lists are reset on each call. A null or empty list shows no dialog and so never
     * starts the task. The message counts only selected entries, so a list of 5 with 2 selected
     * shows 2.
     */
    public void confirmDeleteFiles(List<FileItem> files) {
        this.files = files;
        deletedPositions = new ArrayList<>();
        deletedFiles = new ArrayList<>();

        if (files != null && !files.isEmpty()) {
            int selectedCount = countSelected();
            showConfirmDialog(
                    activity.getString(R.string.delete),
                    String.format(activity.getString(R.string.delete_file_message), selectedCount),
                    activity.getString(R.string.delete),
                    activity.getString(R.string.cancel));
        }
    }

    public void confirmDeleteFolder(FolderInfo folder) {
        this.folder = folder;
        showConfirmDialog(
                activity.getString(R.string.delete_folder),
                activity.getString(R.string.delete_folder_message),
                activity.getString(R.string.delete),
                activity.getString(R.string.cancel));
    }

    private int countSelected() {
        int count = 0;
        for (FileItem file : files) {
            if (file.isSelected()) count++;
        }
        return count;
    }

    /**
     * Nothing is shown for a finishing activity. Cancel only dismisses the dialog, with no
     * callback. OK dismisses it and runs the task, which an AsyncTask allows only once per
     * instance.
     */
    private void showConfirmDialog(String title, String message, String okText, String cancelText) {
        if (activity.isFinishing()) return;

        final Dialog dialog = new Dialog(activity,
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        MessageDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_message, null, false);
        dialog.setContentView(binding.getRoot());

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.gradient_trans);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        binding.tvTitle.setText(title);
        binding.tvMessage.setText(message);

        binding.tvCancel.setText(cancelText);
        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        binding.tvOk.setText(okText);
        binding.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                execute();
            }
        });

        dialog.show();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null)
            callback.onTaskStarted();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (files != null) {
            deleteSelected();
        } else if (folder != null) {
            // The folder's database rows are removed only after its directory was deleted, so a
            // failed deletion leaves the records in place.
            if (fileManager.deleteDirectory(folder.getPath())) {
                database.deleteFolder(folder.getId());
                database.deleteFilesInFolder(folder.getId());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (callback != null) {
            // onRemoved answers the list branch with positions and the cover flag, while
            // onFinished answers the folder branch.
            if (files != null)
                callback.onRemoved(deletedPositions, needsRefresh);
            else if (folder != null)
                callback.onFinished();
        }
    }

    private void deleteSelected() {
        for (int i = 0; i < files.size(); i++) {
            try {
                FileItem fileItem = files.get(i);

                if (!fileItem.isSelected()) continue; // skip unselected

                // The size is read before deletion because File.length reports 0 once the file is
                // gone; the saved value goes on the item passed to the database.
                long fileSize = 0;
                File file = new File(fileItem.getPath());
                if (file.exists())
                    fileSize = file.length();

                // Only items whose file was deleted are recorded and removed from the list; any
                // failure stays in the list, still selected.
                if (fileManager.deleteFile(fileItem.getPath())) {
                    // delete thumbnail file
                    fileManager.deleteFile(fileItem.getThumbnailPath());

                    if (fileItem.isCover())
                        needsRefresh = true;

                    fileItem.setSizeBytes(fileSize);
                    deletedFiles.add(fileItem);
                    deletedPositions.add(i);

                    // Stepping the index back makes the loop revisit slot i, where the next entry
                    // has slid. With selected items at indices 1 and 2, the first is recorded as 1
                    // and removed. The loop then reads index 1 again, finds the second item there,
                    // and records 1 as well, giving [1, 1].
                    files.remove(i--);

                    String path = fileItem.getPath() + "/thumbnails/" + fileItem.getName();
                    fileManager.deleteFile(path);
                }

            } catch (Exception e) {
                // An exception on one item is reported on the background thread, and the loop
                // continues with the next index.
                if (callback != null)
                    callback.onError(e);
            }
        }
        // Runs once after the loop with every item deleted, and is still called when none were.
        database.deleteFiles(deletedFiles);
    }

    public DeleteFilesTask setCallback(TaskListener callback) {
        this.callback = callback;
        return this;
    }
}
