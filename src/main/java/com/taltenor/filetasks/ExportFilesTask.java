/*
 * Moves selected vault files out to public image and video folders after the user confirms,
 * registers each one with the media index, and deletes their database rows. startExport stores the
 * list and a caller-given total and shows the dialog, and OK calls execute. doInBackground creates
 * both target folders, then works through the list. Each selected file that exists is copied out,
 * its vault copy and thumbnail are deleted, its shrinking-list index is recorded and it is removed
 * from the caller's list. Progress text is posted to the activity on the UI thread as it goes.
 * onPostExecute passes the recorded positions to the callback's onCompleted.
 */
package com.taltenor.filetasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.provider.MediaStore;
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
import com.taltenor.ui.activities.BaseActivity;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.ui.model.SharedFolderItem;
import com.taltenor.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExportFilesTask extends AsyncTask<Void, Void, Void> {
    private List<SharedFileItem> files;
    private List<SharedFileItem> exportedFiles;
    private List<Integer> positions;
    /**
     * Supplied by the caller and used only as the denominator of the progress text; it is not
     * derived from the list.
     */
    private int total;
    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    private AppLockerDatabase fileRepository;
    private TaskListener callback;
    private FileManager fileManager;

    public ExportFilesTask(Activity activity, FileManager fileManager, AppLockerDatabase fileRepository) {
        this.activity = activity;
        this.fileRepository = fileRepository;
        this.total = 0;
        this.fileManager = fileManager;
    }

    /**
     * Stores the list and total, and resets the result lists. A null or empty list shows no dialog
     * and does not run.
     */
    public void startExport(List<SharedFileItem> files, int total) {
        this.files = files;
        this.total = total;
        this.positions = new ArrayList<>();
        this.exportedFiles = new ArrayList<>();
        if (this.files != null && !this.files.isEmpty())
            showExportDialog();
    }

    /**
     * Uses the same layout as the delete dialog. The message counts selected items, and OK starts
     * the single run this instance allows.
     */
    private void showExportDialog() {
        if (!this.activity.isFinishing()) {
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
            binding.tvOk.setText(this.activity.getString(R.string.unlock));
            binding.tvMessage.setText(String.format(this.activity.getString(R.string.unlock_file_message), countSelected()));
            binding.tvCancel.setText(this.activity.getString(R.string.cancel));
            binding.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            binding.tvTitle.setText(this.activity.getString(R.string.unlock));
            binding.tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    execute();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.callback != null)
            this.callback.onTaskStarted();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String dirImagePath = AppUtils.UNLOCKED_IMAGES_DIR;
        String dirVideoPath = AppUtils.UNLOCKED_VIDEOS_DIR;
        // Both folders are created up front, so a target directory exists whichever media type
        // comes first.
        fileManager.createFolder(dirImagePath);
        fileManager.createFolder(dirVideoPath);
        for (int i = 0; i < files.size(); i++) {
            try {
                // Posted before each item is handled, including unselected ones. The counter is
                // the number exported so far plus one: after 2 exports with a total of 5, the text
                // reads 3 of 5. The activity must be a BaseActivity for the cast to succeed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = String.format(Locale.ENGLISH,
                                activity.getString(R.string.exporting_msg), (positions.size() + 1), total);
                        ((BaseActivity) activity).showProgressBar(msg);
                    }
                });
                SharedFileItem fileItem = files.get(i);
                if (fileItem.isSelected()) {
                    File f = new File(fileItem.getPath());
                    // A selected file that no longer exists is skipped without an error and stays
                    // in the list.
                    if (f.exists()) {
                        long fileSize = f.length();
                        String dirPath = dirVideoPath;
                        // Media type 1 goes to the images folder and every other value goes to the
                        // videos folder.
                        if (fileItem.getMediaType() == 1)
                            dirPath = dirImagePath;
                        // The target name is the decoded vault file name with the item's stored
                        // extension appended.
                        File targetFile = new File(dirPath, AppUtils.decode(f.getName()).concat(fileItem.getExtension()));
                        boolean exported = exportFile(f.getAbsolutePath(), targetFile.getAbsolutePath(), fileItem.getThumbnailPath());
                        if (exported) {
                            // The size comes from the vault file as read before the copy, because
                            // exportFile deletes that file.
                            fileItem.setSizeBytes(fileSize);
                            exportedFiles.add(fileItem);
                            // Its position is recorded in the shrinking-list form used by
                            // DeleteFilesTask, before the media index hears of the export.
                            positions.add(i);
                            // step back so the next item, shifted into this index, is not skipped
                            files.remove(i--);
                            insertIntoMediaStore(targetFile, fileItem.getMediaType());
                        }
                    }
                }
            } catch (Exception e) {
                if (this.callback != null)
                    callback.onError(e);
            }
        }
        if (!exportedFiles.isEmpty()) {
            // The exported rows are deleted in one batch, since the files are no longer in the
            // vault.
            fileRepository.deleteSharedFiles(exportedFiles);
            if (AppUtils.isLoading()) {
                SharedFolderItem folder = fileRepository.getSharedFolderById(exportedFiles.get(0).getFolderId());
                if (folder != null) {
                    EventMessages.ResultEvent event = new EventMessages.ResultEvent(exportedFiles, folder.getName());
                    EventBusHolder.getBus().post(event);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Called even when nothing was exported, in which case the positions list is empty.
        if (this.callback != null)
            this.callback.onCompleted(this.positions, false);
    }

    /**
     * The vault file and its thumbnail are deleted only after the copy succeeds. A failed copy
     * leaves both in place and returns false, so the item stays listed.
     */
    private boolean exportFile(String from, String to, String thumbnailPath) {
        boolean isMoved = fileManager.copyFromVault(from, to);
        if (isMoved) {
            fileManager.deleteFile(from);
            fileManager.deleteFile(thumbnailPath);
            return true;
        }
        return false;
    }

    private int countSelected() {
        int selectedItems = 0;
        for (SharedFileItem file : this.files)
            if (file.isSelected())
                selectedItems++;
        return selectedItems;
    }

    /**
     * Adds a row whose data column holds the exported file's absolute path, with a wildcard MIME
     * type for its kind.
     */
    private void insertIntoMediaStore(File file, int fileType) {
        ContentValues values = new ContentValues();
        // Type 1 is inserted as an image and any other as a video, as the export picks the folder.
        if (fileType == 1) {
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    public ExportFilesTask setCallback(TaskListener callback) {
        this.callback = callback;
        return this;
    }
}
