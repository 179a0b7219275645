/*
 * Downloads queued backup files from S3 one at a time through TransferUtility and stores each one
 * in the local vault. enqueue appends items and starts a transfer if none is active. Each transfer
 * writes to one shared temp file. When a transfer reports COMPLETED, the listener encodes the
 * name, builds a thumbnail, copies the temp file into the item's folder, deletes the temp file,
 * saves the item to the database and starts the next transfer. The head of pendingFiles is always
 * the file in flight and is removed only after completion. When the queue empties, it posts a
 * StartEvent, clears the first-login flag and records sync entry kind 4.
 */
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
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaSaver;
import com.taltenor.utils.PrefsManager;

import app.local.store.LocalStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileDownloader {


    private Context context;
    private TransferUtility transferUtility;
    private TransferObserver transferObserver;
    /**
     * A FIFO queue. Index 0 is the item being downloaded or the one to retry next.
     */
    private List<FileItem> pendingFiles = new ArrayList<>();
    /**
     * Items enqueued since the queue last drained. It drives the "n of total" progress and resets
     * to 0 when the last item finishes.
     */
    private int totalQueued = 0;
    private PrefsManager prefs;
    private AppLockerDatabase folderDatabase;
    /**
     * Numbers the display names of newly created non-default folders per instance, starting at 1.
     */
    private int folderCounter = 1;
    /**
     * The same temp path is reused for every download, which works only because one transfer runs
     * at a time.
     */
    private File downloadFile;
    /**
     * Per-type caches mapping folder id to folder name. They are loaded in the constructor and
     * extended whenever a folder is created.
     */
    private HashMap<Integer, String> imageFolders, videoFolders, fileFolders;
    private FileManager fileManager;
    private MediaSaver mediaSaver;
    private TransferListener transferListener = new TransferListener() {
        @Override
        public void onStateChanged(int id, TransferState state) {
            AppLogger.googleError("DownloadStateChanged : " + state.name());
            // Other states are ignored here. A failed or canceled item stays at the head and is
            // retried by startDownloadIfStopped.
            if (state == TransferState.COMPLETED) {
                if (!pendingFiles.isEmpty()) {
                    FileItem item = pendingFiles.get(0);
                    // The name is encoded before the path is built, so the vault path and
                    // thumbnail path both use the encoded name.
                    item.setName(AppUtils.encode(new StringBuilder(item.getName()), item.getType(), item.getExtension()));
                    AppLogger.errorWithTag("Downloaded File", item.getName());
                    item.setPath(AppUtils.ROOT_FOLDER + prefs.getUserFolderName() + item.getFolderName() + "/" + item.getName());
                    // The event carries this same item object, which is still being updated after
                    // it is posted.
                    EventMessages.FileEvent event = new EventMessages.FileEvent(item);
                    EventBusHolder.getBus().post(event);
                    item.setUploaded(true);
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
                    // The creation date is the temp file's modification time, formatted as an
                    // English month abbreviation, the day, a comma and the year.
                    item.setDateCreated(sdf.format(downloadFile.lastModified()));
                    item.formatSize(downloadFile.length());
                    String thumbnailFolder = AppUtils.ROOT_FOLDER + prefs.getUserFolderName() + item.getFolderName() + "/thumbnails";
                    processDownloadedFile(downloadFile.getAbsolutePath(), item.getPath(), item.getName(), thumbnailFolder, "I".equalsIgnoreCase(item.getType()));
                    item.setThumbnailPath(thumbnailFolder + "/" + item.getName());
                    // The temp file is deleted only after processDownloadedFile has copied it into
                    // the vault path.
                    downloadFile.delete();
                    folderDatabase.insertFile(item);
                    pendingFiles.remove(0);
                    if (pendingFiles.isEmpty()) {
                        EventMessages.StartEvent startEvent = new EventMessages.StartEvent();
                        EventBusHolder.getBus().post(startEvent);
                        prefs.setFirstTimeAfterLogin(false);
                        // The sync record counts every item in the batch that just drained. The
                        // timestamp is in seconds.
                        folderDatabase.insertSyncRecord(4, totalQueued, System.currentTimeMillis() / 1000);
                        totalQueued = 0;
                    } else startNextDownload();
                }
            }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

        }

        @Override
        public void onError(int id, Exception ex) {
            // Errors are only printed. The item stays queued until a later startDownloadIfStopped
            // call.
            ex.printStackTrace();
        }
    };

    FileDownloader(Context context, TransferUtility transferUtility, PrefsManager prefs, FileManager fileManager, AppLockerDatabase folderDatabase) {
        this.context = context;
        this.transferUtility = transferUtility;
        this.prefs = prefs;
        this.folderDatabase = folderDatabase;
        // Cache types are the letter codes I, V and F. findFolderId treats any other code as F.
        imageFolders = this.folderDatabase.getFolderNamesByType("I");
        videoFolders = this.folderDatabase.getFolderNamesByType("V");
        fileFolders = this.folderDatabase.getFolderNamesByType("F");
        this.fileManager = fileManager;
        mediaSaver = new MediaSaver(context, fileManager, new LocalStore(context));
    }

    private void startNextDownload() {

        // Returns silently when offline. The head stays queued, so a later startDownloadIfStopped
        // retries it.
        if (!AppUtils.isNetworkConnected(context)) return;

        if (pendingFiles.isEmpty()) return;

        int userId = prefs.getUserId();

        FileItem item = pendingFiles.get(0);
        // The key uses the item name exactly as the bucket listing produced it, because encoding
        // happens only after completion.
        String key = "b_" + userId + "/" + item.getType() + "/" + item.getFolderName() + "/" + item.getName() + item.getExtension();
        // Resolving the folder here may create a folder and a database row before the transfer
        // starts.
        int folderId = getOrCreateFolderId(item);

        String destinationDir = AppUtils.ROOT_FOLDER + prefs.getUserFolderName() + item.getFolderName();
        fileManager.createFolder(destinationDir);

        downloadFile = new File(AppUtils.ROOT_FOLDER + prefs.getUserFolderName() + "tmp555_555" + item.getExtension());


        AppLogger.googleError("FolderId : " + folderId);
        AppLogger.googleError("downloadFilePath : " + downloadFile.getAbsolutePath());
        item.setFolderId(folderId);


        AppLogger.googleError("StartDownload : " + key);

        try {
            transferObserver = transferUtility.download(AppUtils.getBucketName(prefs), key, downloadFile);
            transferObserver.setTransferListener(transferListener);
            // Progress index: with 5 queued and 5 pending it reports 1 of 5; with 2 pending it
            // reports 4 of 5.
            EventMessages.MoveEvent event = new EventMessages.MoveEvent(item, totalQueued - pendingFiles.size() + 1, totalQueued);
            EventBusHolder.getBus().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void enqueue(List<FileItem> items) {
        pendingFiles.addAll(items);
        totalQueued = totalQueued + items.size();
        // Does not start a second transfer if one is already running. New items wait behind it.
        startDownloadIfStopped();
    }

    void startDownloadIfStopped() {
        // A null observer means nothing has been started yet on this instance.
        if (transferObserver == null) {
            AppLogger.googleError("Transfer Observer null");
            startNextDownload();
        } else {
            TransferState state = transferObserver.getState();
            AppLogger.googleError("startDownloadIfStopped : " + state.name());
            // COMPLETED, CANCELED and FAILED are terminal, so the current head starts. After a
            // failure or cancel, that head is the same item again.
            if (state == TransferState.COMPLETED || state == TransferState.CANCELED || state == TransferState.FAILED) {
                startNextDownload();
            } else if (state == TransferState.PAUSED) {
                AppLogger.googleError("startDownloadIfStopped : resumed");
                // resume returns a new observer, so the listener has to be attached again. Other
                // states are treated as in progress and left alone.
                transferObserver = transferUtility.resume(transferObserver.getId());
                transferObserver.setTransferListener(transferListener);
            }
        }
    }

    /**
     * Thumbnail creation runs before the vault copy in the same try, so an error there, including
     * OutOfMemoryError, also skips the copy.
     */
    private void processDownloadedFile(String filePath, String targetPath, String fileName, String thumbnailFolder, boolean isImage) {
        try {
            if (isImage) {
                mediaSaver.saveImage(filePath, thumbnailFolder, fileName);
            } else {
                mediaSaver.saveVideoThumbnail(filePath, thumbnailFolder, fileName);
            }
            fileManager.copyToVault(filePath, targetPath);
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookup order is the in-memory cache, then the database, then creating a folder on disk and
     * in the database. Three fixed names are marked default and keep their name as the display
     * name; any other name is shown as Downloaded_N.
     */
    private int getOrCreateFolderId(FileItem item) {
        String folderName = item.getFolderName();
        int folderId = findFolderId(item.getType(), folderName);
        if (folderId == -1) {
            folderId = folderDatabase.getFolderIdByNameAndType(folderName, item.getType());
            if (folderId == -1) {
                FolderInfo folderInfo = new FolderInfo();
                String fullPathName = AppUtils.ROOT_FOLDER + prefs.getUserFolderName() + folderName;
                fileManager.createFolder(fullPathName);
                folderInfo.setPath(fullPathName);
                folderInfo.setType(item.getType());
                folderInfo.setName(folderName);
                switch (folderInfo.getName()) {
                    case "Main Album":
                        folderInfo.setDisplayName("Main Album");
                        folderInfo.setDefault(true);
                        break;
                    case "Cards IDs":
                        folderInfo.setDisplayName("Cards IDs");
                        folderInfo.setDefault(true);
                        break;
                    case "Significant":
                        folderInfo.setDisplayName("Significant");
                        folderInfo.setDefault(true);
                        break;
                    default:
                        folderInfo.setDisplayName("Downloaded_" + (folderCounter++));
                        folderInfo.setDefault(false);
                        break;
                }

                folderId = folderDatabase.insertFolder(folderInfo);
                // Types other than I, F and V are not cached, so each item of such a type repeats
                // the database lookup.
                switch (item.getType()) {
                    case "I":
                        imageFolders.put(folderId, folderName);
                        break;
                    case "F":
                        fileFolders.put(folderId, folderName);
                        break;
                    case "V":
                        videoFolders.put(folderId, folderName);
                        break;
                }
            }
        }

        return folderId;
    }

    /**
     * A linear scan over the type's cache. It returns -1 when no entry's name matches exactly.
     */
    private int findFolderId(String type, String folderName) {
        HashMap<Integer, String> folders;
        switch (type) {
            case "I":
                folders = imageFolders;
                break;
            case "V":
                folders = videoFolders;
                break;
            default:
                folders = fileFolders;
                break;
        }
        for (Map.Entry<Integer, String> folder : folders.entrySet()) {
            if (folderName.equals(folder.getValue())) return folder.getKey();
        }
        return -1;
    }

    public int getPendingCount() {
        return pendingFiles.size();
    }

    public int getTotalQueued() {
        return totalQueued;
    }

    /**
     * The head of the queue is the file currently downloading, or the next one to try.
     */
    public FileItem getCurrentFile() {
        if (!pendingFiles.isEmpty())
            return pendingFiles.get(0);
        else return null;
    }
}
