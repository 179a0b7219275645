/*
 * Lists every object under the user's b_<userId>/ prefix in the bucket, following truncated
 * listings page by page, and turns each key into a FileItem marked as uploaded. Keys and sizes are
 * collected in parallel lists on the background thread. Parsing happens in onPostExecute, which
 * passes the items and the total size to the subclass's onObjectsListed. A listing failure is only
 * printed, so the callback still fires with whatever was collected before it.
 */
package com.taltenor.awsbucket;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ListObjectsTask extends AsyncTask<Void, Void, Void> {

    private AmazonS3Client s3Client;
    private PrefsManager prefs;
    private List<String> keys;
    private List<Long> sizes;
    /**
     * Sums every listed object, including keys that are later skipped as folder placeholders.
     */
    private long totalSize = 0;

    ListObjectsTask(AmazonS3Client s3Client, PrefsManager prefs) {
        this.s3Client = s3Client;
        this.prefs = prefs;
        keys = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        sizes = new ArrayList<>();
        int userId = prefs.getUserId();
        try {
            ObjectListing objectListing = s3Client.listObjects(AppUtils.getBucketName(prefs), "b_" + userId + "/");
            while (true) {
                for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
                    keys.add(objectSummary.getKey());
                    sizes.add(objectSummary.getSize());
                    totalSize += objectSummary.getSize();
                }
                // When a listing is truncated, listNextBatchOfObjects takes the previous listing
                // to fetch the next page. The loop ends on the first page that is not truncated.
                if (objectListing.isTruncated()) {
                    objectListing = s3Client.listNextBatchOfObjects(objectListing);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        List<FileItem> files = new ArrayList<>();
        AppLogger.errorWithTag("AWS File Count", String.valueOf(keys.size()));
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if (!TextUtils.isEmpty(key)) {
                AppLogger.errorWithTag("FileListKey", key);
                // key layout: b_<user>/<type>/<folder>/<name><extension>
                String chunks[] = key.split("/", 4);
                // Keys with fewer than four segments or no name, such as folder placeholders, are
                // skipped.
                if (chunks.length > 3 && !chunks[3].isEmpty()) {
                    FileItem fileItem = new FileItem();
                    fileItem.setType(chunks[1]);
                    fileItem.setFolderName(chunks[2]);
                    fileItem.setSizeBytes(sizes.get(i));
                    // With a split limit of 4, further slashes stay in the name. For example,
                    // b_7/I/Album/sub/a.jpg gives name sub/a and extension .jpg.
                    String name = chunks[3];
                    // A name with no dot has no extension.
                    int extensionIndex = name.lastIndexOf(".");
                    if (extensionIndex < 0) extensionIndex = name.length();
                    // The split uses the last dot, so photo.tar.gz gives name photo.tar and
                    // extension .gz.
                    fileItem.setName(name.substring(0, extensionIndex));
                    fileItem.setExtension(name.substring(extensionIndex));
                    fileItem.setUploaded(true);
                    files.add(fileItem);
                }
            }
        }
        // Only the sizes list is released. keys keeps its entries, so running this instance's post
        // step again would index a null list.
        sizes = null;
        onObjectsListed(files, totalSize);
    }

    /**
     * Called on the main thread with the parsed items and the byte total of all listed objects.
     */
    abstract void onObjectsListed(List<FileItem> files, long totalSize);

}
