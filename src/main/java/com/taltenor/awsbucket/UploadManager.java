package com.taltenor.awsbucket;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the user's own vault files one at a time, always the head of pendingFiles, to
 * b_<userId>/<type>/<folderName>/<decoded name><extension>. The private counterpart of
 * tasks.UploadQueue.
 */
public class UploadManager {

    private Context context;
    private PrefsManager prefs;
    private FileManager fileManager;
    private TransferUtility transferUtility;
    private AppLockerDatabase database;
    private TransferObserver currentUpload;
    private File uploadFile;

    private List<FileItem> pendingFiles = new ArrayList<>();

    /**
     * Total of the current batch, including files already uploaded, so the position shown is
     * totalCount - pendingFiles.size() + 1.
     */
    private int totalCount = 0;

    private TransferListener transferListener = new TransferListener() {
        @Override
        public void onStateChanged(int id, TransferState state) {
            // Only COMPLETED advances the queue; a failed transfer stays at the head until
            // startIfStopped retries it.
            if (state != TransferState.COMPLETED || pendingFiles.isEmpty()
                    || currentUpload == null || id != currentUpload.getId()) return;
            FileItem item = pendingFiles.remove(0);
            AppLogger.errorWithTag("Uploaded File", item.getName());
            item.setUploaded(true);
            database.setFileUploaded(item.getId(), 1);
            prefs.setUploadedCount(prefs.getUploadedCount() + 1);
            prefs.setUploadedSize(prefs.getUploadedSize() + uploadFile.length());
            uploadFile.delete();
            // Record type 1 logs a finished upload batch, before the screens hear of its last file.
            if (pendingFiles.isEmpty())
                database.insertSyncRecord(1, totalCount, System.currentTimeMillis() / 1000);
            EventBusHolder.getBus().post(new EventMessages.SelectionEvent(item));
            if (pendingFiles.isEmpty()) {
                totalCount = 0;
                EventBusHolder.getBus().post(new EventMessages.PathsEvent());
            } else uploadNext();
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        }

        @Override
        public void onError(int id, Exception ex) {
            ex.printStackTrace();
        }
    };

    UploadManager(Context context, PrefsManager prefs, FileManager fileManager, TransferUtility transferUtility, AppLockerDatabase database) {
        this.context = context;
        this.prefs = prefs;
        this.fileManager = fileManager;
        this.transferUtility = transferUtility;
        this.database = database;
    }

    /**
     * Copies the head out of the vault into a temporary plain file and uploads that; a file that
     * cannot be copied is skipped.
     */
    private void uploadNext() {
        if (!AppUtils.isNetworkConnected(context) || pendingFiles.isEmpty()) return;
        FileItem item = pendingFiles.get(0);
        uploadFile = new File(AppUtils.ROOT_FOLDER + prefs.getUserFolderName() + "tmp555_555_upload");
        if (!fileManager.copyFromVault(item.getPath(), uploadFile.getAbsolutePath())) {
            pendingFiles.remove(0);
            totalCount--;
            if (pendingFiles.isEmpty()) EventBusHolder.getBus().post(new EventMessages.PathsEvent());
            else uploadNext();
            return;
        }
        String key = "b_" + prefs.getUserId() + "/" + item.getType() + "/" + item.getFolderName() + "/"
                + AppUtils.decode(item.getName()) + item.getExtension();
        AppLogger.errorWithTag("Upload File Key", key);
        try {
            currentUpload = transferUtility.upload(AppUtils.getBucketName(prefs), key, uploadFile);
            currentUpload.setTransferListener(transferListener);
            EventBusHolder.getBus().post(new EventMessages.ReorderEvent(item, totalCount - pendingFiles.size() + 1, totalCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startIfStopped() {
        if (currentUpload == null) {
            uploadNext();
            return;
        }
        TransferState state = currentUpload.getState();
        if (state == TransferState.COMPLETED || state == TransferState.CANCELED || state == TransferState.FAILED) {
            uploadNext();
        } else if (state == TransferState.PAUSED) {
            currentUpload = transferUtility.resume(currentUpload.getId());
            currentUpload.setTransferListener(transferListener);
        }
    }

    /**
     * The items are copied, as the caller clears its list afterwards.
     */
    public void addItems(List<FileItem> items) {
        boolean wasEmpty = pendingFiles.isEmpty();
        pendingFiles.addAll(new ArrayList<>(items));
        totalCount += items.size();
        if (wasEmpty) startIfStopped();
        else EventBusHolder.getBus().post(new EventMessages.ReorderEvent(pendingFiles.get(0), totalCount - pendingFiles.size() + 1, totalCount));
    }

    public void addItem(FileItem item) {
        List<FileItem> items = new ArrayList<>();
        items.add(item);
        addItems(items);
    }

    private int indexOf(FileItem item) {
        for (int i = 0; i < pendingFiles.size(); i++) {
            if (pendingFiles.get(i).getId() == item.getId()) return i;
        }
        return -1;
    }

    /**
     * True when the item was still queued, so it has no object in the bucket; a running upload of
     * it is cancelled.
     */
    public boolean removeItem(FileItem item) {
        int index = indexOf(item);
        if (index == -1) return false;
        pendingFiles.remove(index);
        totalCount--;
        if (index == 0 && currentUpload != null) {
            transferUtility.cancel(currentUpload.getId());
            currentUpload = null;
            if (pendingFiles.isEmpty()) {
                totalCount = 0;
                EventBusHolder.getBus().post(new EventMessages.PathsEvent());
            } else uploadNext();
        }
        return true;
    }

    /**
     * Takes the queued items out of the queue and returns, in a new list, those that were not
     * queued.
     */
    public List<FileItem> removeItems(List<FileItem> items) {
        List<FileItem> notQueued = new ArrayList<>();
        for (FileItem item : items) {
            if (!removeItem(item)) notQueued.add(item);
        }
        return notQueued;
    }

    /**
     * A queued item that moved to another album takes its new place from its database row; a
     * running upload of it starts again under the new key.
     */
    public boolean updateItem(FileItem item) {
        int index = indexOf(item);
        if (index == -1) return false;
        List<FileItem> rows = database.getAllFiles();
        if (rows != null) {
            for (FileItem row : rows) {
                if (row.getId() == item.getId()) pendingFiles.set(index, row);
            }
        }
        if (index == 0 && currentUpload != null) {
            transferUtility.cancel(currentUpload.getId());
            uploadNext();
        }
        return true;
    }

    public int getPendingCount() {
        return pendingFiles.size();
    }

    public FileItem getCurrent() {
        return pendingFiles.isEmpty() ? null : pendingFiles.get(0);
    }

    public int getTotalCount() {
        return totalCount;
    }
}
