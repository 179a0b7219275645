/*
 * Uploads shared-folder files to S3 one at a time, in the order they were queued, and reports
 * progress through the event bus. enqueue appends items and calls processQueue, which either
 * starts uploadNext or resumes a paused transfer. uploadNext copies the head item out of the vault
 * to a temporary path and uploads it. On completion, the listener records the key, marks the item
 * uploaded, and either uploads the new head or closes the batch. The head of pendingFiles is the
 * item in flight or the next to go, queuedCount counts the whole batch including finished items,
 * and uploadedKeys collects the batch's keys.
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
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadQueue {

    private Context context;
    private TransferUtility transferUtility;
    /**
     * Observer of the latest transfer. It stays set after the transfer ends, so processQueue
     * checks its state, not just null, to decide whether a new upload may start.
     */
    private TransferObserver currentUpload;

    private PrefsManager preferences;
    private FileManager localFileStore;
    private AppLockerDatabase folderStore;

    private List<String> uploadedKeys = new ArrayList<>();

    private List<SharedFileItem> pendingFiles = new ArrayList<>();

    /**
     * Counts the items in the current batch, finished ones included, so a position is queuedCount
     * - pendingFiles.size() + 1. With 5 queued and 3 pending, the head is file 3 of 5.
     */
    private int queuedCount = 0;

    public UploadQueue(Context context, PrefsManager preferences, FileManager fileStore, TransferUtility transferUtility
            , AppLockerDatabase appLockerDatabase) {
        this.context = context;
        this.transferUtility = transferUtility;
        this.preferences = preferences;
        this.localFileStore = fileStore;
        this.folderStore = appLockerDatabase;
    }

    private TransferListener transferListener = new TransferListener() {
        @Override
        public void onError(int id, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

        }

        @Override
        public void onStateChanged(int id, TransferState newState) {
            // COMPLETED advances the queue, and so does the end of a cancel (the cancelled head was
            // already removed); a failed transfer stays at the head until processQueue is called
            // again.
            if (newState == TransferState.CANCELED) {
                processQueue();
            } else if (newState == TransferState.COMPLETED) {

                if (!pendingFiles.isEmpty()) {

                    SharedFileItem item = pendingFiles.get(0);

                    AppLogger.errorWithTag("Uploaded File", item.getName());

                    EventMessages.SelectionEvent se
                            = new EventMessages.SelectionEvent(item);
                    EventBusHolder.getBus().post(se);

                    // Built the same way as the destination in uploadNext, so it matches the key
                    // of the object just uploaded.
                    String key = "shared_folders" + "/sf_" + item.getFolderId() + "/"
                            + (item.getMediaType() == 1 ? "I" : "V")
                            + "/" + "u_" + preferences.getUserId() + "/" + AppUtils.decode(item.getName()) + item.getExtension();

                    uploadedKeys.add(key);

                    // The temporary copy has one fixed path per folder and is removed once its
                    // upload has completed.
                    localFileStore.deleteFile(AppUtils.SHARED_FOLDERS_DIR + "/sf_"
                            + item.getFolderId() + "/tmp555_555");

                    folderStore.setSharedFileUploaded(item.getId(), 1);
                    item.setUploaded(true);

                    pendingFiles.remove(0);
                    if (pendingFiles.isEmpty()) {

                        // A copy is posted because uploadedKeys is cleared just below.
                        List<String> keys = new ArrayList<>(uploadedKeys);

                        EventMessages.PathsEvent pe = new EventMessages.PathsEvent(keys);
                        EventBusHolder.getBus().post(pe);

                        // The sync record holds the batch's count, and the counter starts again.
                        folderStore.insertSyncRecord(1, queuedCount, System.currentTimeMillis() / 1000);
                        queuedCount = 0;
                        uploadedKeys.clear();

                    } else
                        uploadNext();
                }
            }
        }
    };

    /**
     * Uploads the first file of the queue. Upload is only processed if network is connected
     * and there are files to be uploaded
     */
    private void uploadNext() {
        try {
            // Without a network connection nothing starts. The queue waits until processQueue is
            // called again.
            if (AppUtils.isNetworkConnected(context) && !pendingFiles.isEmpty()) {

                int userId = preferences.getUserId();

                SharedFileItem fileItem = pendingFiles.get(0);
                String tempFilePath = AppUtils.SHARED_FOLDERS_DIR
                        + "/sf_" + fileItem.getFolderId() + "/tmp555_555";

                // The upload reads this temporary copy rather than the vault file itself.
                boolean copied = localFileStore.copyFromVault(fileItem.getPath()
                        , tempFilePath);

                if (copied) {
                    File actualFile = new File(tempFilePath);

                    String destination = "shared_folders"
                            + "/sf_" + fileItem.getFolderId() + "/"
                            + (fileItem.getMediaType() == 1 ? "I" : "V")
                            + "/" + "u_" + userId + "/" + AppUtils.decode(fileItem.getName()) + fileItem.getExtension();

                    AppLogger.errorWithTag("Upload File Key", destination);

                    currentUpload = transferUtility.upload(AppUtils.getBucketName(preferences),
                            destination, actualFile);

                    // The listener is what moves the queue forward, so each new observer needs it.
                    currentUpload.setTransferListener(transferListener);

                    //Sound off a reorder event so the number of files queued can be adjusted accordingly

                    EventMessages.ReorderEvent re = new EventMessages.ReorderEvent(fileItem
                            , queuedCount - pendingFiles.size() + 1, queuedCount);
                    EventBusHolder.getBus().post(re);
                } else { //the file could not be prepared, skip it
                    // Skipping also lowers queuedCount, so the batch total matches what is
                    // actually uploaded. Then the next head is tried.
                    pendingFiles.remove(0);
                    queuedCount--;
                    uploadNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception drops the head in the same way and moves on.
            pendingFiles.remove(0);
            queuedCount--;
            uploadNext();
        }
    }

    public void enqueue(List<SharedFileItem> itemList) {

        boolean queueWasEmpty = pendingFiles.isEmpty();
        pendingFiles.addAll(itemList);

        queuedCount += itemList.size();
        processQueue();

        // When an upload is already running, processQueue leaves it alone, so this event reports
        // the larger total. With 2 queued, 1 pending and 3 added, the head is file 2 of 5.
        if (!queueWasEmpty) {
            EventMessages.ReorderEvent re = new EventMessages.ReorderEvent(pendingFiles.get(0)
                    , queuedCount - pendingFiles.size() + 1, queuedCount);
            EventBusHolder.getBus().post(re);
        }
    }

    public void processQueue() {
        if (currentUpload == null) { //no upload currently in progress
            uploadNext();
        } else {
            TransferState state = currentUpload.getState();
            // A finished, cancelled or failed transfer leaves room for the next one. uploadNext
            // takes whatever is now at the head, which after a failure is the same item again.
            if (state == TransferState.COMPLETED || state == TransferState.CANCELED
                    || state == TransferState.FAILED) {
                uploadNext();
            } else if (state == TransferState.PAUSED) {
                // resume returns a new observer for the same transfer, so the listener is attached
                // again. Any other state means a transfer is still running, and nothing is done.
                currentUpload = transferUtility.resume(currentUpload.getId());
                currentUpload.setTransferListener(transferListener);
            }
        }
    }

    public int getPendingCount() {
        return pendingFiles.size();
    }

    public boolean cancelPending(SharedFileItem item) {
        if (pendingFiles.size() > 0) {
            SharedFileItem firstItem = pendingFiles.get(0);
            // The head is cancelled in S3 only if an upload has been started for it. Its CANCELED
            // callback then calls processQueue.
            if (item.getId() == firstItem.getId() && currentUpload != null) {
                transferUtility.cancel(currentUpload.getId());
                pendingFiles.remove(0);
                queuedCount--;
            }
            // After a cancelled head has been removed, this search normally finds no further
            // match, so the method reaches notifyQueueState and returns false. A return of true
            // means a queued item that had not started was removed.
            for (int i = 0; i < pendingFiles.size(); i++) {
                SharedFileItem oldItem = pendingFiles.get(i);
                if (oldItem.getId() == item.getId()) {
                    pendingFiles.remove(i);
                    queuedCount--;

                    EventMessages.ReorderEvent reorderEvent
                            = new EventMessages.ReorderEvent(item, queuedCount - pendingFiles.size() + 1, queuedCount);
                    EventBusHolder.getBus().post(reorderEvent);
                    return true;
                }
            }
        }
        notifyQueueState();
        return false;
    }

    /**
     * Removes the items that are already queued from both itemList and the queue. The returned
     * list is the same itemList object, changed in place.
     */
    public List<SharedFileItem> filterNewItems(List<SharedFileItem> itemList) {
        if (pendingFiles.size() > 0 && itemList.size() > 0) {
            SharedFileItem firstItem = pendingFiles.get(0);
            // Only the first new item is compared with the head. A match cancels the running
            // upload and removes it from the queue, but the item stays in itemList, so it is
            // returned to be queued again.
            if (itemList.get(0).getId() == firstItem.getId()
                    && currentUpload != null) {
                transferUtility.cancel(currentUpload.getId());
                pendingFiles.remove(0);
                queuedCount--;
            }
            for (int i = 0; i < itemList.size(); i++) {
                SharedFileItem newItem = itemList.get(i);
                // j starts at 1, so the current head, which may be uploading, is never removed
                // here.
                for (int j = 1; j < pendingFiles.size(); j++) {
                    SharedFileItem oldItem = pendingFiles.get(j);
                    if (oldItem.getId() == newItem.getId()) {
                        pendingFiles.remove(j);
                        itemList.remove(i);
                        // Steps back so that the item which moved into index i is checked too.
                        i = i - 1;
                        queuedCount--;
                        break;
                    }
                }
            }
        }
        notifyQueueState();
        return itemList;
    }

    private void notifyQueueState() {
        // When nothing is left, an empty PathsEvent is posted. Otherwise the head's position is
        // reported and processQueue continues the work.
        if (pendingFiles.isEmpty()) {
            //queue is empty, reset the counter
            EventMessages.PathsEvent pe = new EventMessages.PathsEvent();
            EventBusHolder.getBus().post(pe);
            queuedCount = 0;
        } else {
            EventMessages.ReorderEvent re = new EventMessages.ReorderEvent(pendingFiles.get(0)
                    , queuedCount - pendingFiles.size() + 1, queuedCount);
            EventBusHolder.getBus().post(re);
            processQueue();
        }
    }
}
