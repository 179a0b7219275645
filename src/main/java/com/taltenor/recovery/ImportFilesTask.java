/*
 * Moves files from the given paths into a vault folder, recording each one in the database and
 * creating a thumbnail for it. The target folder has to be chosen first, through setTargetFolder
 * or setFolderName. setPaths then shows the confirmation dialog, whose OK button executes the
 * task. doInBackground imports each path in turn and posts a progress message to the UI thread.
 * onPostExecute hands the imported FileItems to the TaskListener and, when AppUtils.isLoading() is
 * true, also posts them as an ImportEvent.
 */
package com.taltenor.recovery;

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
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.databinding.MessageDialogBinding;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.activities.BaseActivity;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaSaver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;

/**
 * AsyncTask that moves files into a vault folder.
 * Shows a confirmation dialog before starting the import.
 */
public class ImportFilesTask extends AsyncTask<Void, Void, Void> {

    /**
     * Holds the number of paths given to setPaths and serves as the denominator of the progress
     * message.
     */
    private int total;
    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    private AppLockerDatabase database;
    private List<String> paths;
    private List<FileItem> importedFiles;
    private FolderInfo targetFolder;
    private TaskListener callback;
    private FileManager fileManager;
    private MediaSaver mediaSaver;

    public ImportFilesTask(Activity activity, AppLockerDatabase database, FileManager fileManager, MediaSaver mediaSaver) {
        this.activity = activity;
        this.database = database;
        total = 0;
        this.fileManager = fileManager;
        this.mediaSaver = mediaSaver;
    }

    /**
     * Paths must be non-null because their size is read at once. The dialog appears only if a
     * target folder is already set, so calling this first records the paths but never starts the
     * task.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
        total = paths.size();
        if (targetFolder != null)
            showConfirmDialog();
    }

    private void showConfirmDialog() {
        if (activity.isFinishing()) return;

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        MessageDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_message, null, false);
        dialog.setContentView(binding.getRoot());

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.gradient_trans);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        binding.tvTitle.setText(activity.getString(R.string.lock));
        binding.tvMessage.setText(String.format(activity.getString(R.string.lock_file_message), paths.size()));

        binding.tvCancel.setText(activity.getString(R.string.cancel));
        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling reports a CancellationException through onError, so the listener can
                // tell a refusal from a finished import.
                if (callback != null)
                    callback.onError(new CancellationException("import cancelled"));
            }
        });

        binding.tvOk.setText(activity.getString(R.string.lock));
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
        importedFiles = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Each path is handled in its own try block, so a failing entry reports onError from the
        // background thread and the loop moves on.
        for (int i = 0; i < paths.size(); i++) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is the number already imported plus one, shown against
                        // total, so with 3 paths the first message receives 1 and 3. Entries that
                        // fail are not counted, so the shown number can lag behind the loop.
                        String msg = String.format(Locale.ENGLISH,
                                activity.getString(R.string.importing_msg),
                                importedFiles.size() + 1, total);
                        ((BaseActivity) activity).showProgressBar(msg);
                    }
                });

                FileItem fileItem = importFile(paths.get(i));
                if (fileItem != null)
                    importedFiles.add(fileItem);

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
        // onFilesReady gets only the entries that importFile returned, which may be an empty list.
        if (callback != null)
            callback.onFilesReady(importedFiles);

        if (AppUtils.isLoading()) {
            EventMessages.ImportEvent event = new EventMessages.ImportEvent(importedFiles);
            EventBusHolder.getBus().post(event);
        }
    }

    private FileItem importFile(String path) {
        File file = new File(path);

        try {
            String fileName = file.getName();
            String fileExt = "";

            // Split at the last dot so names with several dots keep their real extension
            int dot = fileName.lastIndexOf('.');
            // For photo.v2.jpg, the name becomes photo.v2 and the extension .jpg. A name with no
            // dot keeps an empty extension. A name like .nomedia, whose only dot is first, becomes
            // an empty name with the whole string as its extension.
            if (dot >= 0) {
                fileExt = fileName.substring(dot);
                fileName = fileName.substring(0, dot);
            }

            AppLogger.debug("Original File Path", path);

            String encodedName = AppUtils.encode(
                    new StringBuilder(fileName), targetFolder.getType(), fileExt);

            // The same encoded name is used for the stored file and for its thumbnail in the
            // thumbnails subdirectory.
            File destFile = new File(targetFolder.getPath(), encodedName);
            String destFolderThumbs = targetFolder.getPath() + "/thumbnails";

            // Only folder type I, in either case, gets an image thumbnail; every other type gets a
            // video thumbnail.
            boolean isImage = "I".equalsIgnoreCase(targetFolder.getType());

            if (moveToVault(file.getAbsolutePath(), destFile.getAbsolutePath(),
                    encodedName, destFolderThumbs, isImage)) {
                AppLogger.debug("Hided file path", destFile.getAbsolutePath());

                FileItem fileItem = new FileItem();
                fileItem.setExtension(fileExt);
                fileItem.setPath(destFile.getAbsolutePath());
                fileItem.setThumbnailPath(destFolderThumbs + "/" + encodedName);
                fileItem.setName(destFile.getName());
                fileItem.setFolderId(targetFolder.getId());
                fileItem.setFolderName(targetFolder.getName());
                fileItem.setDateCreated(new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH).
                        format(destFile.lastModified()));
                fileItem.formatSize((float) destFile.length());
                fileItem.setType(targetFolder.getType());

                // The first file imported into a cover-enabled folder becomes the cover, because
                // the count is taken before this file is inserted. Its name is then written to the
                // folder record.
                if (targetFolder.isCoverImageEnabled() && database.countFilesInFolder(targetFolder.getId()) == 0) {
                    fileItem.setCover(true);
                    targetFolder.setCoverImageName(destFile.getName());
                    targetFolder.setCoverImageEnabled(true);
                    database.updateFolderCoverImageName(targetFolder.getId(), targetFolder.getCoverImageName());
                    database.setFolderCoverImageEnabled(targetFolder.getId(), targetFolder.isCoverImageEnabled());
                }

                // The id returned by insertFile is stored on the item handed back to
                // doInBackground.
                fileItem.setId(database.insertFile(fileItem));

                return fileItem;
            }
        } catch (Exception e) {
            // Any failure in naming, moving or recording is printed and becomes a null result,
            // which doInBackground skips.
            e.printStackTrace();
        }
        return null;
    }

    public ImportFilesTask setCallback(TaskListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The folder directory is created right away, so it exists before any copy starts.
     */
    public ImportFilesTask setTargetFolder(FolderInfo targetFolder) {
        this.targetFolder = targetFolder;
        AppUtils.createDirectory(targetFolder.getPath());
        return this;
    }

    /**
     * Looks the folder up by display name and creates one only when none matches. A new folder
     * gets an internal name of f_ plus the current time in whole seconds and a directory under
     * AppUtils.ROOT_FOLDER and rootFolder. It is also given a database id and announced with a
     * FolderEvent. For an existing folder, the directory is only recreated from rootFolder and the
     * stored name.
     */
    public ImportFilesTask setFolderName(String folderName, String type, String rootFolder) {
        targetFolder = database.getFolderByDisplayName(folderName);

        if (targetFolder == null) {
            targetFolder = new FolderInfo();
            targetFolder.setName("f_" + (System.currentTimeMillis() / 1000));
            targetFolder.setDisplayName(folderName);
            targetFolder.setPath(AppUtils.ROOT_FOLDER + rootFolder + targetFolder.getName());

            AppUtils.createDirectory(targetFolder.getPath());

            targetFolder.setType(type);
            targetFolder.setId(database.insertFolder(targetFolder));

            EventMessages.FolderEvent event = new EventMessages.FolderEvent(targetFolder);
            EventBusHolder.getBus().post(event);
        } else {
            AppUtils.createDirectory(AppUtils.ROOT_FOLDER + rootFolder + targetFolder.getName());
        }
        return this;
    }

    /**
     * Deletes MediaStore rows whose DATA column equals the canonical path. If that cannot be
     * resolved, the absolute path is used directly. When no row matched and the absolute path
     * differs, for example through a symbolic link, it retries with the absolute path.
     */
    private void removeFromMediaStore(ContentResolver resolver, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        int deleted = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{path});
        if (deleted == 0) {
            String absPath = file.getAbsolutePath();
            if (!absPath.equals(path)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?",
                        new String[]{absPath});
            }
        }
    }

    /**
     * Returns false only when the copy itself fails. Once the file is copied, the result is true
     * even if thumbnail creation throws, including an OutOfMemoryError.
     */
    private boolean moveToVault(String srcPath, String destPath, String encodedName,
                                String destFolderThumbs, boolean isImage) {
        // Records whether the copy succeeded, so the catch block knows whether the original may be
        // removed.
        boolean moved = false;
        try {
            moved = fileManager.copyToVault(srcPath, destPath);
            if (!moved) return false;

            // Generate thumbnail
            if (isImage) {
                mediaSaver.saveImage(srcPath, destFolderThumbs, encodedName);
            } else {
                mediaSaver.saveVideoThumbnail(srcPath, destFolderThumbs, encodedName);
            }

            // Remove the original file
            fileManager.deleteFile(srcPath);

            // Drop the original's MediaStore entry
            removeFromMediaStore(activity.getContentResolver(), new File(srcPath));

            return true;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            // Only clean up the original once it has been copied; the copy is then recorded
            if (moved) {
                try {
                    fileManager.deleteFile(srcPath);
                    removeFromMediaStore(activity.getContentResolver(), new File(srcPath));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return moved;
        }
    }
}
