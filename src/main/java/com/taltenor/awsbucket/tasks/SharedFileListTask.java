/*
 * Lists every object stored under each shared folder's prefix in the S3 bucket on a background
 * thread, then turns the keys into SharedFileItem models on the main thread and hands them to the
 * subclass. doInBackground fills two parallel lists, fileKeys and fileSizes, one entry per object,
 * and sums the sizes into totalSize. onPostExecute calls buildFileItems, which reads both lists by
 * the same index and finally calls onFilesLoaded. A failure during listing stops the loop but
 * still delivers whatever was collected before it.
 */
package com.taltenor.awsbucket.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.ui.model.SharedFolderItem;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public abstract class SharedFileListTask extends AsyncTask<Void, Void, Void>{

    private AmazonS3Client s3Client;
    /**
     * Parallel to fileSizes: entry i of each list describes the same object, so both are appended
     * together.
     */
    private List<String> fileKeys;

    private List<Long> fileSizes;

    private PrefsManager preferences;

    private long totalSize = 0;
    private AppLockerDatabase folderStore;

    protected SharedFileListTask(AmazonS3Client s3Client, AppLockerDatabase folderStore, PrefsManager preferences) {
        this.s3Client = s3Client;
        fileKeys = new ArrayList<>();
        this.folderStore = folderStore;
        this.preferences = preferences;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        fileSizes = new ArrayList<>();

        try {

            List<SharedFolderItem> sharedFolders = folderStore.getSharedFolders();

            for(SharedFolderItem folder : sharedFolders) {

                // The prefix ends in a slash, so folder 1 does not also match the keys of folders
                // 10 or 12.
                ObjectListing objectListing = s3Client.listObjects(AppUtils.getBucketName(preferences),
                        "shared_folders/sf_" + folder.getId() + "/");

                while (true) {
                    for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
                        fileKeys.add(objectSummary.getKey());
                        fileSizes.add(objectSummary.getSize());
                        totalSize += objectSummary.getSize();
                    }
                    // S3 returns a listing in batches of at most 1000 keys by default. A truncated
                    // listing means more keys remain, so the next batch is fetched until
                    // isTruncated is false.
                    if (objectListing.isTruncated()) {
                        objectListing = s3Client.listNextBatchOfObjects(objectListing);
                    } else {
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // Any error, including one from the database, lands here. The lists collected so far
            // are kept, and onPostExecute still runs with them.
            e.printStackTrace();
        }

        return null;
    }

    protected void buildFileItems(Void aVoid) {

        List<SharedFileItem> items = new ArrayList<>();

        AppLogger.errorWithTag("AWS Shared File Count", String.valueOf(fileKeys.size()));

        for (int i = 0; i < fileKeys.size(); i++) {
            String key = fileKeys.get(i);
            if (TextUtils.isEmpty(key))
                continue;
            AppLogger.errorWithTag("SharedFileListKey", key);
            //key layout: shared_folders/sf_<folderId>/<I|V>/u_<userId>/<name><extension>
            String[] parts = key.split("/", 5);
            // Keys with fewer than five segments are skipped, such as the bare prefix
            // shared_folders/sf_12/, which splits into three.
            if (parts.length > 4) {

                SharedFileItem newItem = new SharedFileItem();

                switch (parts[2]) {
                    case "I":
                        newItem.setMediaType(1);
                        break;
                    case "V":
                        newItem.setMediaType(2);
                        break;

                }

                newItem.setFolderName(parts[1]);
                newItem.setSizeBytes(fileSizes.get(i));
                newItem.setFolderId(Integer.parseInt(parts[1].substring("sf_".length())));

                String fileName = parts[4];
                // A name with no dot has no extension.
                int dotIndex = fileName.lastIndexOf(".");
                // For example, notes gives dotIndex 5, name notes and an empty extension. When
                // there is a dot, the extension keeps it, as in .jpg.
                if (dotIndex < 0) dotIndex = fileName.length();

                newItem.setName(fileName.substring(0, dotIndex));
                newItem.setExtension(fileName.substring(dotIndex));

                newItem.setOwnerId(Integer.parseInt(parts[3].substring("u_".length())));

                // These items were read from the bucket, so they are marked as already uploaded.
                newItem.setUploaded(true);

                items.add(newItem);
            }
        }
        // fileSizes is dropped once the items are built; fileKeys is kept.
        fileSizes = null;
        onFilesLoaded(items, totalSize);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        buildFileItems(aVoid);
    }

    protected abstract void onFilesLoaded(List<SharedFileItem> items, long totalSize);
}
