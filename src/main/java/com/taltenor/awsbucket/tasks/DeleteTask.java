/*
 * Builds one object key per item in doInBackground and hands each full group of 100 to
 * deleteBatch, then the remainder at the end. For example, 250 items make three requests of 100,
 * 100 and 50 keys. deletedKeys gathers only the keys S3 reports deleted across all batches; a
 * batch that throws adds nothing, and the other batches still run. Events go out on the main
 * thread before and after the work, and a sync record is written only when something was deleted.
 */
package com.taltenor.awsbucket.tasks;

import android.os.AsyncTask;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.DeleteObjectsRequest;
import com.amazonaws.services.s3.model.DeleteObjectsResult;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the user's own files of a shared folder from the bucket, at
 * shared_folders/sf_<folderId>/<I|V>/u_<userId>/<decoded name><extension>, in batches of 100 keys.
 * The shared counterpart of awsbucket.DeleteFilesTask; the deleted keys go out with the
 * SizeListEvent so that the folder's other members are told.
 */
public class DeleteTask extends AsyncTask<Void, Void, Void> {

    private AmazonS3Client s3Client;
    private PrefsManager prefs;
    private List<SharedFileItem> items;
    private AppLockerDatabase database;
    private String title;
    /**
     * Filled on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private List<String> deletedKeys = new ArrayList<>();

    public DeleteTask(AmazonS3Client s3Client, PrefsManager prefs, SharedFileItem item, AppLockerDatabase database) {
        // Passes an empty list, which the other constructor copies, then adds the item to that
        // copy; the title stays null and is logged as "null".
        this(s3Client, prefs, new ArrayList<SharedFileItem>(), database, null);
        items.add(item);
    }

    public DeleteTask(AmazonS3Client s3Client, PrefsManager prefs, List<SharedFileItem> items, AppLockerDatabase database, String title) {
        this.s3Client = s3Client;
        this.prefs = prefs;
        // Copied, so later changes to the caller's list do not reach the task.
        this.items = new ArrayList<>(items);
        this.database = database;
        this.title = title;
    }

    @Override
    protected void onPreExecute() {
        EventBusHolder.getBus().post(new EventMessages.DoneEvent());
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AppLogger.errorWithTag("DeleteSharedFiles", String.valueOf(title));
        List<DeleteObjectsRequest.KeyVersion> keys = new ArrayList<>();
        for (SharedFileItem item : items) {
            String key = "shared_folders/sf_" + item.getFolderId() + "/" + (item.getMediaType() == 1 ? "I" : "V")
                    + "/u_" + prefs.getUserId() + "/" + AppUtils.decode(item.getName()) + item.getExtension();
            AppLogger.errorWithTag("DeleteFileKey", key);
            keys.add(new DeleteObjectsRequest.KeyVersion(key));
            // Flushes at exactly 100 keys and starts a fresh list, because the full list is handed
            // to the request.
            if (keys.size() == 100) {
                deleteBatch(keys);
                keys = new ArrayList<>();
            }
        }
        // The remainder of 1 to 99 keys; with no items, no request is made.
        if (!keys.isEmpty()) deleteBatch(keys);
        return null;
    }

    private void deleteBatch(List<DeleteObjectsRequest.KeyVersion> keys) {
        try {
            DeleteObjectsRequest request = new DeleteObjectsRequest(AppUtils.getBucketName(prefs)).withKeys(keys);
            // Keys that could not be deleted are not among the deleted objects, so only confirmed
            // deletions are collected.
            DeleteObjectsResult result = s3Client.deleteObjects(request);
            for (DeleteObjectsResult.DeletedObject deleted : result.getDeletedObjects()) {
                deletedKeys.add(deleted.getKey());
            }
        } catch (Exception e) {
            // A failed batch is only logged, and none of its keys are reported as deleted.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Shared objects are not part of the backed-up size, so no bytes are taken off it.
        EventBusHolder.getBus().post(new EventMessages.SizeListEvent(0, deletedKeys));
        // Record type 2 counts deletions.
        if (!deletedKeys.isEmpty()) database.insertSyncRecord(2, deletedKeys.size(), System.currentTimeMillis() / 1000);
    }
}
