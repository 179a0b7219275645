/*
 * Removes backed-up objects from the S3 bucket on a background thread. It runs in one of three
 * modes, chosen by which constructor was used: one file, a list of files sent as batch deletes, or
 * a move done as copy then delete. Before it runs, it posts a DoneEvent. Afterward it posts a
 * SizeListEvent with the bytes removed and, if any deletions were counted, records sync entry kind
 * 2. Keys take the form b_<userId>/<type>/<folder>/<decoded name><extension>. When a folder name
 * is given, ownerId fills the type segment.
 */
package com.taltenor.awsbucket;

import android.os.AsyncTask;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.DeleteObjectsRequest;
import com.amazonaws.services.s3.model.DeleteObjectsResult;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class DeleteFilesTask extends AsyncTask<Void, Void, Void> {

    private AmazonS3Client s3Client;
    private PrefsManager prefs;
    private List<FileItem> files;
    private long deletedBytes = 0;
    private String sourceKey, destKey;
    private String folderName;
    private String ownerId;
    private FileItem file;
    private AppLockerDatabase database;
    private int deletedCount = 0;
    private boolean withFolder;

    /**
     * Single-file mode: only file is set.
     */
    DeleteFilesTask(AmazonS3Client s3Client, PrefsManager prefs, FileItem file, AppLockerDatabase database) {
        this.s3Client = s3Client;
        this.prefs = prefs;
        this.file = file;
        this.database = database;
    }

    /**
     * List mode. folderName decides whether keys use ownerId in place of each item's type.
     */
    DeleteFilesTask(AmazonS3Client s3Client, PrefsManager prefs, List<FileItem> files, String folderName, String ownerId, AppLockerDatabase database, boolean withFolder) {
        this.s3Client = s3Client;
        this.prefs = prefs;
        this.files = files;
        this.folderName = folderName;
        this.database = database;
        this.ownerId = ownerId;
        this.withFolder = withFolder;
    }

    /**
     * Move mode: sourceKey is copied to destKey in the same bucket, then removed.
     */
    DeleteFilesTask(AmazonS3Client s3Client, String sourceKey, String destKey, AppLockerDatabase database, PrefsManager prefs) {
        this.s3Client = s3Client;
        this.sourceKey = sourceKey;
        this.database = database;
        this.destKey = destKey;
        this.prefs = prefs;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        EventMessages.DoneEvent event = new EventMessages.DoneEvent();
        EventBusHolder.getBus().post(event);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Mode priority is single file, then a non-empty list, then a move. If none applies,
        // nothing is deleted and the post step reports 0 bytes.
        if (file != null) {
            deleteSingleFile();
        } else if (files != null && !files.isEmpty()) deleteFileList();
        else if (sourceKey != null && destKey != null) moveObject();
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        EventMessages.SizeListEvent event = new EventMessages.SizeListEvent(deletedBytes);
        EventBusHolder.getBus().post(event);
        // The timestamp is in whole seconds. A move never raises deletedCount, so it writes no
        // kind-2 record here.
        if (deletedCount > 0) database.insertSyncRecord(2, deletedCount, System.currentTimeMillis() / 1000);
    }


    private void moveObject() {
        try {
            String bucketName = AppUtils.getBucketName(prefs);
            // The copy runs first so the object still exists if the copy throws. In that case the
            // delete and the kind-3 record are skipped.
            CopyObjectRequest copyRequest = new CopyObjectRequest(bucketName, sourceKey, bucketName, destKey);
            s3Client.copyObject(copyRequest);
            s3Client.deleteObject(new DeleteObjectRequest(bucketName, sourceKey));
            database.insertSyncRecord(3, 1, System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The count and size are updated only after deleteObject returns.
     */
    private void deleteSingleFile() {
        String key = "b_" + prefs.getUserId() + "/" + file.getType() + "/" + file.getFolderName() + "/" + AppUtils.decode(file.getName()) + file.getExtension();
        AppLogger.errorWithTag("DeleteFileKey", key);
        String bucketName = AppUtils.getBucketName(prefs);
        s3Client.deleteObject(bucketName, key);
        deletedCount++;
        deletedBytes += file.getSizeBytes();
        if (file.isUploaded()) {
            // Uploaded files also lower the stored uploaded count, which is clamped at 0.
            int count = prefs.getUploadedCount() - 1;
            if (count < 0) count = 0;
            prefs.setUploadedCount(count);
        }
    }

    private void deleteFileList() {
        int userId = prefs.getUserId();
        // Stays empty unless a folder name was given, in which case every key shares
        // b_<userId>/<ownerId>/<folder>/.
        String folderPrefix = "";
        if (folderName != null)
            folderPrefix = "b_" + userId + "/" + ownerId + "/" + folderName + "/";
        List<DeleteObjectsRequest.KeyVersion> keys = new ArrayList<>();
        long size = 0;
        for (FileItem item : files) {
            if (folderName != null) {
                String key = folderPrefix + AppUtils.decode(item.getName()) + item.getExtension();
                keys.add(new DeleteObjectsRequest.KeyVersion(key));
                AppLogger.errorWithTag("DeleteFileKey", key);
            } else {
                String key = "b_" + userId + "/" + item.getType() + "/" + item.getFolderName() + "/" + AppUtils.decode(item.getName()) + item.getExtension();
                keys.add(new DeleteObjectsRequest.KeyVersion(key));
                AppLogger.errorWithTag("DeleteFileKey", key);
            }
            // size covers only the current batch, so bytes are added to the total only for batches
            // whose request succeeds. For example, 250 files go out as batches of 100, 100 and 50.
            size += item.getSizeBytes();
            // S3 batch deletes are sent in chunks of 100 keys
            if (keys.size() == 100) {
                deleteBatch(keys, size);
                keys.clear();
                size = 0;
            }
        }
        // Sends the last partial batch. When the file count is an exact multiple of 100, keys is
        // already empty here.
        if (keys.size() > 0) deleteBatch(keys, size);
        // Empties the list object passed to the constructor, which the caller also sees.
        files.clear();
    }

    private void deleteBatch(List<DeleteObjectsRequest.KeyVersion> keys, long size) {
        try {
            DeleteObjectsRequest request = new DeleteObjectsRequest(AppUtils.getBucketName(prefs)).withKeys(keys);
            DeleteObjectsResult result = s3Client.deleteObjects(request);
            if (result != null) {
                AppLogger.errorWithTag("DeletedObjects", String.valueOf(result.getDeletedObjects().size()));
                // The deleted count and the uploaded-count decrement use the number of objects S3
                // reports as deleted, while the bytes added are the whole batch's summed size.
                deletedCount += result.getDeletedObjects().size();
                int count = prefs.getUploadedCount() - result.getDeletedObjects().size();
                if (count < 0) count = 0;
                prefs.setUploadedCount(count);
                deletedBytes += size;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
