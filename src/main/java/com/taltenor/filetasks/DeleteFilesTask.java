/*
 * Deletes either the selected items of a file list or a whole vault folder, after the user
 * confirms in a full-screen dialog. The caller builds the task, may chain setFolder and
 * setCallback, then calls confirmDelete. The OK button calls execute, so no background work starts
 * until the user confirms. In list mode, doInBackground deletes each selected file and its
 * thumbnails, removes those items from the caller's list, deletes their database rows in one batch
 * and may post a result event; onPostExecute then reports the removed positions. Folder mode runs
 * only when the list is null, and confirmDelete shows no dialog in that case, so the caller must
 * call execute itself.
 */
package com.taltenor.filetasks;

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
import com.taltenor.databinding.MessageDialogBinding;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.storage.FileManager;
import com.taltenor.recovery.TaskListener;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.ui.model.SharedFolderItem;
import com.taltenor.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
    /**
     * The same list object the caller passed to confirmDelete; deleteSelected removes deleted
     * items from it in place.
     */
    private List<SharedFileItem> files;
    /**
     * Each index is taken at the moment of removal, in the list as it shrinks. For example, with A
     * and B selected at 0 and 1, this ends as [0, 0].
     */
    private List<Integer> positions;
    private List<SharedFileItem> deletedFiles;
    private SharedFolderItem folder;
    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    private AppLockerDatabase fileRepository;
    private FileManager fileManager;
    private TaskListener callback;

    public DeleteFilesTask(Activity activity, FileManager fileManager, AppLockerDatabase fileRepository) {
        this.activity = activity;
        this.fileRepository = fileRepository;
        this.fileManager = fileManager;
    }

    /**
     * Resets both result lists on every call, so a repeated call does not carry over earlier
     * results. The dialog counts only the selected items, not the whole list.
     */
    public void confirmDelete(List<SharedFileItem> files) {
        this.files = files;
        this.positions = new ArrayList<>();
        this.deletedFiles = new ArrayList<>();
        // A null or empty list shows no dialog, and the task is never executed from here.
        if (this.files != null && !files.isEmpty())
            showDeleteDialog(this.activity.getString(R.string.delete),
                    String.format(this.activity.getString(R.string.delete_file_message), countSelected()),
                    this.activity.getString(R.string.delete), this.activity.getString(R.string.cancel));
    }

    private void showDeleteDialog(String btnText, String msg, String title, String cancelText) {
        // If the activity is finishing, nothing is shown and the task never runs.
        if (!activity.isFinishing()) {
            final Dialog dialog = new Dialog(this.activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            MessageDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this.activity),
                    R.layout.dialog_message, null, false);
            dialog.setContentView(binding.getRoot());
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.gradient_trans);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            binding.tvOk.setText(btnText);
            binding.tvMessage.setText(msg);
            binding.tvCancel.setText(cancelText);
            binding.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            binding.tvTitle.setText(title);
            binding.tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // An AsyncTask instance can be executed only once, so this dialog is the
                    // single start point for the list mode.
                    execute();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null)
            callback.onTaskStarted();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A non-null list takes precedence over a folder set with setFolder.
        if (files != null) {
            deleteSelected();
        } else if (this.folder != null) {
            String parentFolder = this.folder.getPath();
            // The database rows are removed only after the directory delete reports success; on
            // failure they stay in place.
            if (fileManager.deleteDirectory(parentFolder)) {
                fileRepository.deleteFolder(this.folder.getId());
                fileRepository.deleteFilesInFolder(this.folder.getId());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (this.callback != null) {
            // The list mode reports through onRemoved and the folder mode through onFinished; when
            // both are null, no callback is made.
            if (files != null)
                callback.onRemoved(positions, false);
            else if (this.folder != null)
                callback.onFinished();
        }
    }

    private int countSelected() {
        int selectedItems = 0;
        for (SharedFileItem file : files)
            if (file.isSelected())
                selectedItems++;
        return selectedItems;
    }

    /**
     * Deletes each selected file from storage and records it. Because the loop steps back after
     * each removal, a run over [A selected, B selected, C] deletes A at index 0 and then B at
     * index 0, and leaves [C].
     */
    private void deleteSelected() {
        for (int i = 0; i < files.size(); i++) {
            try {
                SharedFileItem file = files.get(i);
                if (file.isSelected()) {
                    File f = new File(file.getPath());
                    long fileSize = 0;
                    // The size is read before the delete, since File.length returns 0 for a file
                    // that no longer exists.
                    if (f.exists())
                        fileSize = f.length();
                    boolean isFileDeleted = fileManager.deleteFile(file.getPath());
                    if (isFileDeleted) {
                        // Thumbnails are deleted only once the main file has gone, so a failed
                        // delete leaves the item and its thumbnail untouched.
                        fileManager.deleteFile(file.getThumbnailPath());
                        file.setSizeBytes(fileSize);
                        deletedFiles.add(file);
                        positions.add(i);
                        // step back so the next item, shifted into this index, is not skipped
                        files.remove(i--);
                        String thumbnailPath = file.getPath() + "/thumbnails/" + file.getName();
                        fileManager.deleteFile(thumbnailPath);
                    }
                }
            } catch (Exception e) {
                // A failure ends only the current item and the loop goes on. onError is called
                // from the worker thread.
                if (callback != null)
                    callback.onError(e);
            }
        }
        if (!deletedFiles.isEmpty()) {
            fileRepository.deleteSharedFiles(deletedFiles);
            if (AppUtils.isLoading()) {
                // The event's folder name comes from the first deleted item's folder id.
                SharedFolderItem folder = fileRepository.getSharedFolderById(deletedFiles.get(0).getFolderId());
                if (folder != null) {
                    EventMessages.ResultEvent event = new EventMessages.ResultEvent(deletedFiles, folder.getName());
                    EventBusHolder.getBus().post(event);
                }
            }
        }
    }

    public DeleteFilesTask setFolder(SharedFolderItem folder) {
        this.folder = folder;
        return this;
    }

    public DeleteFilesTask setCallback(TaskListener callback) {
        this.callback = callback;
        return this;
    }
}
