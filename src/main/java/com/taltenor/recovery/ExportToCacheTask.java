/*
 * Copies vault files out to the app's external cache directory under their decoded names and
 * reports the paths that were copied. The caller sets either FileItem or SharedFileItem entries
 * and then calls start. onPreExecute creates the result list and doInBackground copies each entry.
 * onPostExecute hands the paths to the callback on the UI thread.
 */
package com.taltenor.recovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask that copies vault files to the external cache directory.
 */
public class ExportToCacheTask extends AsyncTask<Void, Void, Void> {

    private List<String> exportedPaths;
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private List<FileItem> files;
    private List<SharedFileItem> items;
    private FileManager fileManager;

    private ExportCallback callback;

    public ExportToCacheTask(Context context, ExportCallback callback) {
        this.context = context;
        this.fileManager = AppUtils.createStorage(context);
        this.callback = callback;
    }

    public void start() {
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
        // The list is created here, not in the constructor, so the task has to run through execute
        // before doInBackground can add to it.
        exportedPaths = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // getExternalCacheDir returns null when external storage is unavailable; nothing is then
        // copied and the callback gets an empty list.
        File cacheDir = context.getExternalCacheDir();

        if (cacheDir != null) {
            // The FileItem list takes precedence, so items are exported only when no files were
            // set.
            if (files != null) {
                for (FileItem fileItem : files) {

                    // The destination is the decoded name with any recorded extension appended; a
                    // decoded name photo with extension .jpg lands at the cache directory plus
                    // /photo.jpg.
                    String decodedName = AppUtils.decode(fileItem.getName());

                    if (!TextUtils.isEmpty(fileItem.getExtension()))
                        decodedName += fileItem.getExtension();

                    String destPath = cacheDir.getAbsolutePath() + "/" + decodedName;

                    // A path is added only when copyFromVault reports success, so the callback's
                    // list can be shorter than the input.
                    if (fileManager.copyFromVault(fileItem.getPath(), destPath))
                        exportedPaths.add(destPath);
                }
            } else if (items != null) {
                for (SharedFileItem item : items) {
                    String decodedName = AppUtils.decode(item.getName());

                    if (!TextUtils.isEmpty(item.getExtension()))
                        decodedName += item.getExtension();

                    String destPath = cacheDir.getAbsolutePath() + "/" + decodedName;

                    if (fileManager.copyFromVault(item.getPath(), destPath))
                        exportedPaths.add(destPath);
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (callback != null)
            callback.onFinished(exportedPaths);
    }

    public ExportToCacheTask setFiles(List<FileItem> files) {
        this.files = files;
        return this;
    }

    public ExportToCacheTask setItems(List<SharedFileItem> items) {
        this.items = items;
        return this;
    }

    public interface ExportCallback {
        void onStart();

        void onFinished(List<String> paths);
    }
}
