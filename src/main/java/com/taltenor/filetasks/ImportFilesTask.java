/*
 * Moves files at the given paths into a vault folder, records each as a database row, and reports
 * the new items. The caller must call setFolder before setPaths, because setPaths opens the
 * confirmation dialog only when a folder is set; setCallback should come before the user confirms.
 * onPreExecute creates the result list. doInBackground imports each path in turn while updating
 * the activity's progress bar, and onPostExecute passes the imported items to the callback and may
 * post an import event. Each import copies the file into the vault under an encoded name, saves a
 * thumbnail, deletes the source and removes it from the media index.
 */
package com.taltenor.filetasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.databinding.DataBindingUtil;
import android.net.Uri;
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
import com.taltenor.ui.activities.BaseActivity;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.ui.model.SharedFolderItem;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaSaver;
import com.taltenor.utils.PrefsManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImportFilesTask extends AsyncTask<Void, Void, Void> {
    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    private List<String> paths;
    private List<SharedFileItem> importedFiles;
    private int total;
    private SharedFolderItem folder;
    private ImportCallback callback;
    private FileManager fileManager;
    private MediaSaver mediaSaver;
    /**
     * A mode of 1 selects the image thumbnail path and the "I" name tag; every other value selects
     * the video thumbnail and "V".
     */
    private int mode;
    /**
     * Stored as each item's media type; it is set independently of mode.
     */
    private int fileType;
    private AppLockerDatabase fileRepository;

    public ImportFilesTask(Activity activity, AppLockerDatabase fileRepository, FileManager fileManager,
                           MediaSaver mediaSaver, int mode, int fileType) {
        this.activity = activity;
        this.fileRepository = fileRepository;
        this.mode = mode;
        this.fileType = fileType;
        this.total = 0;
        this.fileManager = fileManager;
        this.mediaSaver = mediaSaver;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
        // The progress denominator is fixed here from the path count.
        this.total = this.paths.size();
        // Without a folder, no dialog is shown and the task is not started from here.
        if (this.folder != null)
            showImportDialog();
    }

    private void showImportDialog() {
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
            binding.tvOk.setText(this.activity.getString(R.string.lock));
            binding.tvMessage.setText(String.format(this.activity.getString(R.string.lock_file_message), this.paths.size()));
            binding.tvCancel.setText(this.activity.getString(R.string.cancel));
            binding.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            binding.tvTitle.setText(this.activity.getString(R.string.lock));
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
        if (callback != null)
            callback.onTaskStarted();
        // Created on the UI thread before doInBackground, so each run starts empty and the list
        // exists before the progress runnable reads it.
        importedFiles = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (int i = 0; i < paths.size(); i++) {
            try {
                // The counter is the number imported so far plus one. For example, after 1 success
                // out of 4, the text reads 2 of 4. A failed path does not advance it. The activity
                // must be a BaseActivity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = String.format(Locale.ENGLISH,
                                activity.getString(R.string.importing_msg), (importedFiles.size() + 1), total);
                        ((BaseActivity) activity).showProgressBar(msg);
                    }
                });
                String path = paths.get(i);
                SharedFileItem file = importFile(path);
                // importFile returns null on failure instead of throwing, so those failures are
                // skipped and are not passed to onError.
                if (file != null)
                    importedFiles.add(file);
            } catch (Exception e) {
                if (callback != null)
                    callback.onError(e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Called even when the list is empty.
        if (this.callback != null)
            this.callback.onImported(importedFiles);
        if (AppUtils.isLoading()) {
            EventMessages.ImportEvent importEvent = new EventMessages.ImportEvent();
            importEvent.setItems(importedFiles);
            EventBusHolder.getBus().post(importEvent);
        }
    }

    /**
     * Returns the stored item, or null if the move or any later step threw. A name without a dot
     * keeps an empty extension. A name like ".nomedia" gets the whole name as its extension and an
     * empty base.
     */
    private SharedFileItem importFile(String path) {
        File file = new File(path);
        try {
            String fileName = file.getName();
            String fileExt = "";
            if (fileName.contains(".")) {
                // Split at the last dot, so "a.b.jpg" keeps ".jpg" as its extension.
                int dot = fileName.lastIndexOf('.');
                fileExt = fileName.substring(dot);
                fileName = fileName.substring(0, dot);
            }
            AppLogger.debug("Original File Path", path);
            String mediaName = AppUtils.encode(new StringBuilder(fileName),
                    (mode == 1) ? "I" : "V",
                    fileExt);
            // The vault copy sits directly in the folder's directory under the encoded name.
            File targetFile = new File(folder.getPath(), mediaName);
            String thumbPath = folder.getPath() + "/thumbnails";
            boolean moved = moveFile(file.getAbsolutePath(), targetFile.getAbsolutePath(), mediaName,
                    thumbPath, 1 == mode);
            if (moved) {
                AppLogger.debug("Hided file path", targetFile.getAbsolutePath());
                SharedFileItem fileItem = new SharedFileItem();
                fileItem.setExtension(fileExt);
                fileItem.setPath(targetFile.getAbsolutePath());
                // This matches where moveFile saved the thumbnail: the thumbnails subfolder plus
                // the encoded name.
                fileItem.setThumbnailPath(thumbPath + "/" + mediaName);
                fileItem.setName(targetFile.getName());
                fileItem.setFolderId(folder.getId());
                fileItem.setFolderName(folder.getName());
                String fileDate = new SimpleDateFormat("MMM dd,yyyy",
                        Locale.ENGLISH).format(targetFile.lastModified());
                fileItem.setDateCreated(fileDate);
                // The size is read from the vault copy, since the source was deleted by moveFile.
                float fileSize = (float) targetFile.length();
                fileItem.formatSize(fileSize);
                fileItem.setOwnerId(new PrefsManager(activity).getUserId());
                fileItem.setMediaType(fileType);
                // The row id returned by the insert becomes the item's id.
                fileItem.setId(fileRepository.insertSharedFile(fileItem));
                return fileItem;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ImportFilesTask setCallback(ImportCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Creates the folder's directory at once. The folder must be non-null, and setFolder must come
     * before setPaths.
     */
    public ImportFilesTask setFolder(SharedFolderItem folder) {
        this.folder = folder;
        this.fileManager.createFolder(folder.getPath());
        return this;
    }

    // Tries the canonical path first, then the absolute path if it differs
    private void removeFromMediaStore(ContentResolver resolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // Matches rows in the files collection whose data column equals the path exactly, so any
        // media type is removed.
        Uri uri = MediaStore.Files.getContentUri("external");
        // The absolute-path query runs only when the canonical path removed no row. After an
        // IOException both strings are the same, so it is skipped.
        if (resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{canonicalPath}) == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath))
                resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
        }
    }

    /**
     * The source is deleted only after the copy succeeds. The thumbnail is made from the source,
     * so it must come before the delete. A copy that reached the vault counts as moved even when
     * its thumbnail fails, so that it is recorded; other failures return false.
     */
    private boolean moveFile(String src, String dest, String fileName, String thumbPath, boolean isImage) {
        boolean isMoved = false;
        try {
            isMoved = fileManager.copyToVault(src, dest);
            if (isMoved) {
                if (isImage)
                    mediaSaver.saveImage(src, thumbPath, fileName);
                else
                    mediaSaver.saveVideoThumbnail(src, thumbPath, fileName);
                fileManager.deleteFile(src);
                ContentResolver resolver = activity.getContentResolver();
                removeFromMediaStore(resolver, new File(src));
                return true;
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // If the copy succeeded, the source is still deleted and removed from the index,
                // and true is returned. If copyToVault itself threw, isMoved stays false and the
                // source is left untouched.
                if (isMoved) {
                    fileManager.deleteFile(src);
                    ContentResolver resolver = activity.getContentResolver();
                    removeFromMediaStore(resolver, new File(src));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return isMoved;
    }
}
