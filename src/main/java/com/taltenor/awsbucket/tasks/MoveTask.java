/*
 * Walks the items on a background thread. Each object is copied from its shared-folder key to its
 * private backup key, and the source is deleted only after the copy returns, so a failed copy
 * leaves the source where it was. Each item is handled on its own: an exception is logged and the
 * loop goes on. movedCount counts only items whose copy and delete both succeeded. Events are
 * posted on the main thread before and after the work.
 */
package com.taltenor.awsbucket.tasks;

import android.os.AsyncTask;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CopyObjectRequest;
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
 * On leaving a shared album, moves the user's own objects of it into the private backup, where
 * the files now are on the device: images to "Main Album", videos to "Videos". S3 has no rename,
 * so each move is a copy then a delete.
 */
public class MoveTask extends AsyncTask<Void, Void, Void> {

    private AmazonS3Client s3Client;
    private PrefsManager prefs;
    private List<SharedFileItem> items;
    private AppLockerDatabase database;
    /**
     * Written on the background thread and read in onPostExecute after it.
     */
    private int movedCount = 0;

    public MoveTask(AmazonS3Client s3Client, PrefsManager prefs, List<SharedFileItem> items, AppLockerDatabase database) {
        this.s3Client = s3Client;
        this.prefs = prefs;
        this.items = new ArrayList<>(items);
        this.database = database;
    }

    @Override
    protected void onPreExecute() {
        EventBusHolder.getBus().post(new EventMessages.DoneEvent());
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String bucketName = AppUtils.getBucketName(prefs);
        int userId = prefs.getUserId();
        for (SharedFileItem item : items) {
            boolean image = item.getMediaType() == 1;
            // Both keys use the decoded name, so the object keeps its file name in its new place.
            String name = AppUtils.decode(item.getName()) + item.getExtension();
            String sourceKey = "shared_folders/sf_" + item.getFolderId() + "/" + (image ? "I" : "V") + "/u_" + userId + "/" + name;
            // Media type 1 goes to I/Main Album, every other type to V/Videos.
            String destKey = "b_" + userId + "/" + (image ? "I" : "V") + "/" + (image ? "Main Album" : "Videos") + "/" + name;
            AppLogger.errorWithTag("MoveFileKey", sourceKey + " -> " + destKey);
            try {
                s3Client.copyObject(new CopyObjectRequest(bucketName, sourceKey, bucketName, destKey));
                // Deleting only after the copy returned means that if either call fails, the
                // object is still present under at least one key.
                s3Client.deleteObject(bucketName, sourceKey);
                movedCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        EventBusHolder.getBus().post(new EventMessages.SizeListEvent(0));
        // Record type 3 logs moves.
        if (movedCount > 0) database.insertSyncRecord(3, movedCount, System.currentTimeMillis() / 1000);
    }
}
