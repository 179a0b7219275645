/*
 * Keeps a first-in, first-out queue of shared files, and only the head is ever in transfer.
 * startNextDownload downloads the head into a temporary file. On COMPLETED, the listener removes
 * the head, writes a thumbnail, copies the file into the vault under an encoded name, inserts a
 * database row and starts the next file. totalQueued counts the whole batch for position-of-total
 * progress and resets only when the queue drains. enqueue and startIfStopped restart the chain
 * when nothing is running, for example after startNextDownload returned early without network, or
 * after a paused or failed transfer.
 */
package com.taltenor.awsbucket.tasks;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.ui.model.SharedFolderItem;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaSaver;
import com.taltenor.utils.PrefsManager;

import app.local.store.LocalStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Downloads the files of the shared folders one at a time into the folder's directory, the head of
 * pendingFiles being the file in flight. The shared counterpart of awsbucket.FileDownloader.
 */
public class DownloadManager {

    private Context context;
    private TransferUtility transferUtility;
    private TransferObserver transferObserver;
    private PrefsManager prefs;
    private FileManager fileManager;
    private AppLockerDatabase database;
    private MediaSaver mediaSaver;
    private File downloadFile;
    private List<SharedFileItem> pendingFiles = new ArrayList<>();
    /**
     * Size of the current batch, finished files included; with 5 queued and 3 left, the head shows
     * as 5 - 3 + 1 = 3 of 5.
     */
    private int totalQueued = 0;

    private TransferListener transferListener = new TransferListener() {
        @Override
        public void onStateChanged(int id, TransferState state) {
            // Only completion advances the queue; any other state leaves the head in place for
            // startIfStopped to retry.
            if (state != TransferState.COMPLETED || pendingFiles.isEmpty()) return;
            SharedFileItem item = pendingFiles.remove(0);
            String folderPath = getFolderPath(item);
            String thumbnailFolder = folderPath + "/thumbnails";
            String vaultName = AppUtils.encode(new StringBuilder(item.getName()), item.getMediaType() == 1 ? "I" : "V", item.getExtension());
            try {
                // Images go through saveImage and every other type through saveVideoThumbnail;
                // both write into thumbnailFolder under the vault name, which matches the
                // thumbnail path set below.
                if (item.getMediaType() == 1) mediaSaver.saveImage(downloadFile.getAbsolutePath(), thumbnailFolder, vaultName);
                else mediaSaver.saveVideoThumbnail(downloadFile.getAbsolutePath(), thumbnailFolder, vaultName);
                fileManager.copyToVault(downloadFile.getAbsolutePath(), folderPath + "/" + vaultName);
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }
            item.setName(vaultName);
            item.setPath(folderPath + "/" + vaultName);
            item.setThumbnailPath(thumbnailFolder + "/" + vaultName);
            // The date and size are read from the temporary file, so these lines must stay above
            // its delete.
            item.setDateCreated(new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH).format(downloadFile.lastModified()));
            item.formatSize(downloadFile.length());
            item.setUploaded(true);
            downloadFile.delete();
            // The id from the insert replaces the item's id, so the FileEvent carries the stored
            // row.
            item.setId(database.insertSharedFile(item));
            AppLogger.errorWithTag("Downloaded Shared File", item.getPath());
            EventBusHolder.getBus().post(new EventMessages.FileEvent(item));
            // The batch record and StartEvent happen once per drained queue; resetting totalQueued
            // makes the next enqueue start a new count.
            if (pendingFiles.isEmpty()) {
                // Record type 4 logs a finished download batch.
                database.insertSyncRecord(4, totalQueued, System.currentTimeMillis() / 1000);
                totalQueued = 0;
                EventBusHolder.getBus().post(new EventMessages.StartEvent());
            } else startNextDownload();
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        }

        @Override
        public void onError(int id, Exception ex) {
            ex.printStackTrace();
        }
    };

    public DownloadManager(Context context, TransferUtility transferUtility, PrefsManager prefs, FileManager fileManager, AppLockerDatabase database) {
        this.context = context;
        this.transferUtility = transferUtility;
        this.prefs = prefs;
        this.fileManager = fileManager;
        this.database = database;
        mediaSaver = new MediaSaver(context, fileManager, new LocalStore(context));
    }

    private String getFolderPath(SharedFileItem item) {
        SharedFolderItem folder = database.getSharedFolderById(item.getFolderId());
        // Falls back to the sf_<folderId> directory under the shared folders root when the folder
        // has no row.
        return folder != null ? folder.getPath() : AppUtils.SHARED_FOLDERS_DIR + "/sf_" + item.getFolderId();
    }

    private void startNextDownload() {
        // Without network the head stays queued and nothing starts; a later enqueue or
        // startIfStopped call tries again.
        if (!AppUtils.isNetworkConnected(context) || pendingFiles.isEmpty()) return;
        SharedFileItem item = pendingFiles.get(0);
        // Names are used as listed: the listing gives them decoded.
        String key = "shared_folders/sf_" + item.getFolderId() + "/" + (item.getMediaType() == 1 ? "I" : "V")
                + "/u_" + item.getOwnerId() + "/" + item.getName() + item.getExtension();
        String folderPath = getFolderPath(item);
        // Created first, because the temporary download file is written inside it.
        fileManager.createFolder(folderPath);
        // The temporary file sits in the folder itself and is deleted after its contents are
        // copied into the vault.
        downloadFile = new File(folderPath + "/tmp555_555" + item.getExtension());
        AppLogger.errorWithTag("Download Shared File Key", key);
        try {
            transferObserver = transferUtility.download(AppUtils.getBucketName(prefs), key, downloadFile);
            transferObserver.setTransferListener(transferListener);
            // Position is totalQueued - pendingFiles.size() + 1; with 4 queued and all 4 still
            // pending, the head shows as 1 of 4.
            EventBusHolder.getBus().post(new EventMessages.MoveEvent(item, totalQueued - pendingFiles.size() + 1, totalQueued));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The items are copied, as the caller clears its list afterwards.
     */
    public void enqueue(List<SharedFileItem> items) {
        pendingFiles.addAll(new ArrayList<>(items));
        totalQueued += items.size();
        // Does nothing while a transfer is running; the listener reaches the new items when that
        // transfer completes.
        startIfStopped();
    }

    public void startIfStopped() {
        // No transfer has been started yet by this manager.
        if (transferObserver == null) {
            startNextDownload();
            return;
        }
        TransferState state = transferObserver.getState();
        // A finished, cancelled or failed transfer means the queue's head must be started; a
        // failed head is retried, because it was never removed.
        if (state == TransferState.COMPLETED || state == TransferState.CANCELED || state == TransferState.FAILED) {
            startNextDownload();
        } else if (state == TransferState.PAUSED) {
            transferObserver = transferUtility.resume(transferObserver.getId());
            transferObserver.setTransferListener(transferListener);
        }
    }

    public int getPendingCount() {
        return pendingFiles.size();
    }
}
