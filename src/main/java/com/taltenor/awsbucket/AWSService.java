/*
 * Runs a foreground Android service that keeps the device's locked files and shared-folder files
 * in step with an S3 bucket, driven by events on a shared EventBus. On first start it builds the
 * S3 client, four transfer queues (own uploads, own downloads, shared uploads, shared downloads)
 * and a listing task. The listing result is reconciled against the local database, so that
 * fileList ends up holding files that exist only remotely and pendingFiles holds files that exist
 * only locally. Those lists are then downloaded, uploaded or deleted remotely, depending on
 * whether this is the first run after login, and the shared listing goes through the same
 * reconciliation. Requests that arrive while a competing queue is busy are parked in these lists
 * and drained when a download completes or when the three-minute poll restarts a stalled queue.
 * Progress events update one notification, and the service stops itself only when the app is in
 * the background and all four queues are empty.
 */
package com.taltenor.awsbucket;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.gson.Gson;
import com.taltenor.R;
import com.taltenor.awsbucket.tasks.DeleteTask;
import com.taltenor.awsbucket.tasks.DownloadManager;
import com.taltenor.awsbucket.tasks.MoveTask;
import com.taltenor.awsbucket.tasks.SharedFileListTask;
import com.taltenor.awsbucket.tasks.UploadQueue;
import com.taltenor.awslambda.APICallingInterface;
import com.taltenor.awslambda.AwsUtils;
import com.taltenor.awslambda.model.TriggerEventSharedFolderAPIModel;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages.CancelEvent;
import com.taltenor.events.EventMessages.ChosenItemsEvent;
import com.taltenor.events.EventMessages.DoneEvent;
import com.taltenor.events.EventMessages.ExitEvent;
import com.taltenor.events.EventMessages.FinishEvent;
import com.taltenor.events.EventMessages.ImportEvent;
import com.taltenor.events.EventMessages.ItemListEvent;
import com.taltenor.events.EventMessages.ItemsEvent;
import com.taltenor.events.EventMessages.MoveEvent;
import com.taltenor.events.EventMessages.NotifyEvent;
import com.taltenor.events.EventMessages.PairEvent;
import com.taltenor.events.EventMessages.PathsEvent;
import com.taltenor.events.EventMessages.RefreshEvent;
import com.taltenor.events.EventMessages.ReorderEvent;
import com.taltenor.events.EventMessages.ResultEvent;
import com.taltenor.events.EventMessages.SelectionEvent;
import com.taltenor.events.EventMessages.SizeListEvent;
import com.taltenor.events.EventMessages.StartEvent;
import com.taltenor.events.EventMessages.ToggleEvent;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.activities.SplashActivity;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.ui.model.FolderItem;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

public class AWSService extends Service {

    /**
     * Id of the progress notification. The foreground notification is posted under one less
     * (1054), so progress updates and cancel() on this id leave the foreground notification alone.
     */
    private final int notificationId = 1055;
    /**
     * Channel id used by both the foreground builder and the progress builder.
     */
    private final String channelId = "locker_app_55";

    // QUEUE INSTANCES
    private UploadManager uploader;
    private FileDownloader downloader;

    // SERVICE OBJECTS
    private AmazonS3Client s3Client;
    private PrefsManager prefs;
    private Handler handler;
    /**
     * File storage used to delete the on-device copy of shared files that the user no longer owns.
     */
    private FileManager fileIndex;
    /**
     * Local database of file and shared-file records; it is the local side of every reconciliation
     * and is updated when a match proves a file is already uploaded.
     */
    private AppLockerDatabase localStore;

    // NOTIFICATION
    private NotificationCompat.Builder notificationBuilder;

    // POLL RUNNABLE
    private Runnable pollRunnable = new Runnable() {
        // Each run reschedules itself, except when it starts the listing task. In that case the
        // listing callback or handleSyncResult posts the next run, so only one chain of delayed
        // runs is kept going.
        @Override
        public void run() {
            if (AppUtils.isNetworkConnected(AWSService.this)) {
                // The checks run in a fixed priority: own uploads, then own downloads, then shared
                // uploads, then shared downloads. Only the first queue with pending work is nudged
                // on this tick; the rest wait for later ticks.
                if (uploader.getPendingCount() > 0) {
                    uploader.startIfStopped();
                    handler.postDelayed(pollRunnable, pollIntervalMs);
                } else if (downloader.getPendingCount() > 0) {
                    downloader.startDownloadIfStopped();
                    handler.postDelayed(pollRunnable, pollIntervalMs);
                } else if (sharedUploadQueue.getPendingCount() > 0) {
                    sharedUploadQueue.processQueue();
                    handler.postDelayed(pollRunnable, pollIntervalMs);
                } else if (sharedDownloadQueue.getPendingCount() > 0) {
                    sharedDownloadQueue.startIfStopped();
                    handler.postDelayed(pollRunnable, pollIntervalMs);
                } else if (!fileListLoading && !fileListLoaded) {
                    fileListLoader.execute();
                    fileListLoading = true;
                } else {
                    handler.postDelayed(pollRunnable, pollIntervalMs);
                }
            } else {
                // While offline, nothing is attempted and the check simply repeats after the
                // interval.
                handler.postDelayed(pollRunnable, pollIntervalMs);
            }
        }
    };

    /**
     * 3 × 60 × 1000 = 180000 ms between poll ticks.
     */
    private final long pollIntervalMs = 3 * 60 * 1000; // 3 minutes

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding isn't supported; callers reach the service only through EventBus events.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command re-posts the foreground notification and rebuilds the progress
        // builder. This replaces any content intent that onDestroyingApp set earlier.
        AppLogger.googleError("Start AWS service");
        AppLogger.errorWithTag("OnStart", "On Start command");
        // CREATE FOREGROUND NOTIFICATION
        startForegroundNotification();
        // CREATE NOTIFICATION BUILDER
        buildNotificationBuilder();

        // The check avoids registering twice, because onStartCommand can run many times for one
        // service instance.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }

        // START SERVICES, once per service instance: a later start command keeps the queues and the
        // one poll chain that this instance already runs
        if (handler == null) initServices();
        // START_STICKY asks the system to recreate the service after it is killed. A recreated
        // instance has a null handler, so it runs initServices again.
        return START_STICKY;
    }

    // CREATE FOREGROUND NOTIFICATION
    private void startForegroundNotification() {
        // The foreground notification has only an icon and is never updated. Text changes go
        // through notificationBuilder under notificationId instead.
        Notification.Builder builder = new Notification.Builder(getBaseContext()).setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_notification);

        // Channels exist only from Android O on. Creating a channel again with the same id doesn't
        // add a second channel, so this method and buildNotificationBuilder can both create it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel " + getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));
            manager.createNotificationChannel(channel);
            builder.setChannelId(channel.getId());
        }
        // startForeground must be called soon after a foreground start, which is why
        // onStartCommand does this before any other setup.
        startForeground(notificationId - 1, builder.build());
    }

    private void buildNotificationBuilder() {
        // The builder is kept in a field and mutated by every progress handler. Each notify()
        // shows the text, ongoing flag and content intent last set by any handler.
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel " + getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));
            manager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channel.getId());
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void initServices() {
        // The S3 client is built from the pool id and region saved in prefs, and a missing value
        // comes through as whatever getStringOrEmpty returns. All four queues share one
        // TransferUtility.
        S3ClientProvider provider = new S3ClientProvider();
        prefs = new PrefsManager(this);
        s3Client = provider.getS3Client(this, prefs.getStringOrEmpty("bucket_pool_id"), prefs.getStringOrEmpty("bucket_region"));
        TransferUtility transferUtility=provider.getTransferUtility(this);

        fileIndex = AppUtils.createStorage(this);
        handler = new Handler();

        // All four lists are created before the queues and the listing task, because the listing
        // callback and the event handlers read them.
        fileList = new ArrayList<>();
        pendingFiles = new ArrayList<>();
        sharedFileList = new ArrayList<>();
        pendingSharedFiles = new ArrayList<>();

        localStore = new AppLockerDatabase(this);

        // INITIALIZE QUEUES
        uploader = new UploadManager(this, prefs, fileIndex,transferUtility,localStore);
        downloader = new FileDownloader(this, transferUtility, prefs, fileIndex, localStore);
        sharedUploadQueue = new UploadQueue(this, prefs, fileIndex,transferUtility,localStore);
        sharedDownloadQueue = new DownloadManager(this, transferUtility, prefs, fileIndex, localStore);

        // The callback runs once per listing. It replaces fileList, records the remote total size
        // and count, and reconciles. Afterwards fileList holds remote-only files and pendingFiles
        // holds local-only files.
        fileListLoader = new ListObjectsTask(s3Client, prefs) {
            @Override
            public void onObjectsListed(List<FileItem> result, long uploadedAmount) {
                AppLogger.errorWithTag("AWSService", "File List Loaded");
                fileListLoading = false;
                fileListLoaded = true;

                fileList.clear();
                fileList.addAll(result);
                // The saved count is taken before reconcileLocalFiles removes matched entries, so
                // it is the full remote count.
                prefs.setUploadedSize(uploadedAmount);
                prefs.setUploadedCount(fileList.size());

                reconcileLocalFiles();

                    // On the first run after login with remote files present, only CancelEvent is
                    // posted, and the poll is not rescheduled here. The next steps come from
                    // handleSyncResult when a ToggleEvent arrives. With no remote files, there is
                    // nothing to ask about, so the first-login flag is cleared and local files are
                    // uploaded straight away.
                    if(prefs.isFirstTimeAfterLogin()){
                        if(fileList.size() > 0){
                            postFileListReady();
                        } else {
                            handler.postDelayed(pollRunnable, pollIntervalMs);
                            prefs.setFirstTimeAfterLogin(false);
                            // A RefreshEvent that arrived before the listing finished only set
                            // sharedLoadPending, so the shared listing is started from here.
                            uploadPendingFiles();
                            if(sharedLoadPending) {
                                fetchSharedFiles();
                            }
                        }

                    } else {
                        handler.postDelayed(pollRunnable, pollIntervalMs);
                        // On later runs, a remote file with no local record is treated as deleted
                        // on the device and is removed from the bucket. fileList itself is passed
                        // in, so deleteFileItems may drop entries from it in place.
                        deleteFileItems(fileList,null,null,true);
                        uploadPendingFiles();
                        if(sharedLoadPending) {
                            fetchSharedFiles();
                        }
                    }
            }
        };

        // The first listing starts only when a network is available. Otherwise the poll tick
        // starts it later through the branch that checks fileListLoading and fileListLoaded.
        if (AppUtils.isNetworkConnected(this)) {
            fileListLoader.execute();
            fileListLoading = true;
        } else {
            handler.postDelayed(pollRunnable, pollIntervalMs);
        }
    }

    // CHECK AND SYNC FILES BETWEEN DEVICE AND AWS
    private void reconcileLocalFiles() {
        // Local records are appended to pendingFiles rather than replacing it, so files that an
        // ImportEvent parked earlier stay pending too.
        List<FileItem> savedFiles = localStore.getAllFiles();
        if (savedFiles != null && !savedFiles.isEmpty()) {
            pendingFiles.addAll(savedFiles);
        }

        // Nested matching runs in O(remote × local) time. A match needs the same folder name, the
        // same type, and a decoded local name equal to the remote name. Matched pairs are removed
        // from both lists. Example: fileList [a, b] and pendingFiles [b', c], where b' matches b.
        // With awsIdx 1 and localIdx 0, both are removed, leaving fileList [a] and pendingFiles
        // [c].
        for (int awsIdx = 0; awsIdx < fileList.size(); awsIdx++) {
            FileItem awsItem = fileList.get(awsIdx);
            AppLogger.errorWithTag("AWSFileName", awsItem.getName());
            AppLogger.errorWithTag("AWSFolderName", awsItem.getFolderName());
            AppLogger.errorWithTag("AWSFileType", awsItem.getType());

            for (int localIdx = 0; localIdx < pendingFiles.size(); localIdx++) {
                FileItem localItem = pendingFiles.get(localIdx);
                if (localItem.getFolderName().equals(awsItem.getFolderName())) {
                    if (localItem.getType().equals(awsItem.getType())) {
                        if (AppUtils.decode(localItem.getName()).equals(awsItem.getName())) {
                            if (!localItem.isUploaded()) {
                                // A file that exists remotely but is still flagged as not uploaded
                                // in the database is corrected here, so later deletes treat it as
                                // present in the bucket.
                                localStore.setFileUploaded(localItem.getId(), 1);
                            }
                            fileList.remove(awsIdx);
                            pendingFiles.remove(localIdx);
                            // Stepping the index back makes the loop re-examine the element that
                            // shifted into the removed slot. The break moves on to the next remote
                            // item once a match is found, so each local record matches at most one
                            // remote item.
                            awsIdx--;
                            break;
                        }
                    }
                }
            }
        }
    }

    // FETCH SHARED FILES FROM AWS
    @SuppressLint("StaticFieldLeak")
    private void fetchSharedFiles() {
        // The SharedFileListTask result arrives in onFilesLoaded. From then on, sharedFilesLoaded
        // allows shared ImportEvents and ChosenItemsEvents to be accepted.
        sharedFilesRequested = true;
        new SharedFileListTask(s3Client, localStore, prefs) {
            @Override
            protected void onFilesLoaded(List<SharedFileItem> result, long uploadedAmount) {
                sharedFilesLoaded = true;
                // Both shared lists are rebuilt from scratch on each listing, so anything parked
                // in them earlier is discarded and then recomputed from the bucket and the
                // database.
                sharedFileList.clear();
                pendingSharedFiles.clear();
                sharedFileList.addAll(result);

                List<SharedFileItem> savedSharedFiles = localStore.getSharedFiles();
                if (savedSharedFiles != null && !savedSharedFiles.isEmpty()) {
                    pendingSharedFiles.addAll(savedSharedFiles);
                }

                // RECONCILE SHARED FILES
                for (int awsIdx = 0; awsIdx < sharedFileList.size(); awsIdx++) {
                    SharedFileItem awsItem = sharedFileList.get(awsIdx);
                    AppLogger.errorWithTag("SharedAWSFileName", awsItem.getName());
                    AppLogger.errorWithTag("SharedAWSFolderName", awsItem.getFolderName());
                    AppLogger.errorWithTag("SharedAWSFileType", String.valueOf(awsItem.getMediaType()));

                    for (int localIdx = 0; localIdx < pendingSharedFiles.size(); localIdx++) {
                        SharedFileItem localItem = pendingSharedFiles.get(localIdx);
                        // A local shared record matches a remote one when "sf_" plus its folder id
                        // equals the remote folder name (folder id 12 matches "sf_12"), the media
                        // types are equal, and the decoded name equals the remote name.
                        if (!("sf_" + localItem.getFolderId()).equals(awsItem.getFolderName())
                                || localItem.getMediaType() != awsItem.getMediaType()
                                || !AppUtils.decode(localItem.getName()).equals(awsItem.getName())) {
                            continue;
                        }

                        if (!localItem.isUploaded()) {
                            localStore.setSharedFileUploaded(localItem.getId(),1);
                        }
                        sharedFileList.remove(awsIdx);
                        pendingSharedFiles.remove(localIdx);
                        awsIdx--;
                        break;
                    }
                }

                // NOTIFY AND REMOVE FILES FOR OTHER USERS
                int currentUserId = prefs.getUserId();
                for (int localIdx = 0; localIdx < pendingSharedFiles.size(); localIdx++) {
                    SharedFileItem localItem = pendingSharedFiles.get(localIdx);
                    List<SharedFileItem> resultList = new ArrayList<>();
                    if (localItem.getOwnerId() != currentUserId) {
                        fileIndex.deleteFile(localItem.getPath());
                        localStore.deleteSharedFile(localItem.getId());
                        resultList.add(localItem);
                        pendingSharedFiles.remove(localIdx);
                        localIdx--;
                    }
                    // One ItemListEvent is posted for every record examined. It holds the removed
                    // item, or is empty when the record belongs to the current user.
                    EventBusHolder.getBus().post(new ItemListEvent(resultList));
                }

                // HANDLE RECOVERY STATE
                if (prefs.getBoolean("recover_shared_files", true)) {
                    if (sharedFileList.isEmpty()) {
                        prefs.putBoolean("recover_shared_files", false);
                    }
                } else {
                    List<SharedFileItem> itemsToRecover = new ArrayList<>();
                    for (int awsIdx = 0; awsIdx < sharedFileList.size(); awsIdx++) {
                        SharedFileItem awsItem = sharedFileList.get(awsIdx);
                        if (awsItem.isUploaded() && awsItem.getOwnerId() == currentUserId) {
                            itemsToRecover.add(awsItem);
                            sharedFileList.remove(awsIdx);
                            awsIdx--;
                        }
                    }
                    if (!itemsToRecover.isEmpty()) {
                        deleteSharedFileItems(itemsToRecover,null);
                    }
                }

                // PROCESS SHARED FILES IF IDLE
                if (uploader.getPendingCount() == 0 && downloader.getPendingCount() == 0) {
                    processSharedFiles();
                }
            }
        }.execute();
    }

    // UPLOAD PENDING FILES
    private void uploadPendingFiles() {
        // The list is cleared once it has been handed to the uploader, so a later call doesn't
        // queue the same files again. With nothing of its own to upload, the service moves on to
        // shared work.
        if (pendingFiles.size() > 0) {
            uploader.addItems(pendingFiles);
            pendingFiles.clear();
        } else {
            processSharedFiles();
        }
    }

    // DOWNLOAD AWS FILE LIST
    private void downloadFileList() {
        // Downloads every remote-only file found by the listing. This is used when the user
        // chooses to restore.
        if (fileList.size() > 0) {
            downloader.enqueue(fileList);
            fileList.clear();
        }
    }

    // PROCESS SHARED FILES QUEUE
    private void processSharedFiles() {
        // At most one shared queue is fed per call, and downloads go before uploads. Parked
        // uploads wait until a later call finds sharedFileList empty, such as from
        // onDownloadCompleted.
        if (sharedFileList.size() > 0) {
            sharedDownloadQueue.enqueue(sharedFileList);
            sharedFileList.clear();
        } else if (pendingSharedFiles.size() > 0) {
            sharedUploadQueue.enqueue(pendingSharedFiles);
            pendingSharedFiles.clear();
        }
    }

    @Subscribe
    public void loadSharedFiles(RefreshEvent event) {
        // Before the main listing has finished, the request is only remembered. The listing
        // callback or handleSyncResult starts the shared listing later.
        if(fileListLoaded){
            fetchSharedFiles();
        } else {
            sharedLoadPending = true;
        }
    }

    @Subscribe
    public void onRestorePopupResult(ToggleEvent event) {
        AppLogger.errorWithTag("AWS Service Event Bus : ", "RestorePopupResult");
        handleSyncResult(event.getEnabled());
    }

    @Subscribe
    public void deleteFile(PairEvent event) {
        AppLogger.errorWithTag("AWS Service Event Bus : ", "delete file");

        // A file still waiting in the upload queue is just dropped from it, because removeItem
        // returning true means there is nothing to delete remotely. Otherwise the object is
        // deleted from the bucket.
        if (event.getFile() != null) {
            if (!uploader.removeItem(event.getFile())) {
                new DeleteFilesTask(s3Client, prefs, event.getFile(), localStore).execute();
            }
        } else if (event.getItem() != null) {
            // Shared items follow the same rule. A pending upload is cancelled, and only an item
            // already marked uploaded is deleted remotely.
            if (!sharedUploadQueue.cancelPending(event.getItem())) {
                if (event.getItem().isUploaded()) {
                    new DeleteTask(s3Client, prefs, event.getItem(), localStore).execute();
                }
            }
        }
    }

    @Subscribe
    public void deleteFiles(ResultEvent event) {
        AppLogger.errorWithTag("AWS Service Event Bus : ", "Delete files");

        if (event.getFiles() != null) {
            deleteFileItems(event.getFiles(), event.getTitle(), event.getPath(), event.getHidden());
        } else if (event.getItems() != null) {
            deleteSharedFileItems(event.getItems(), event.getTitle());
        }
    }

    public void deleteFileItems(List<FileItem> itemsToDelete, String title, String path, boolean shouldSync) {
        // Returns without starting a task on null or empty input.
        if (itemsToDelete == null || itemsToDelete.isEmpty()) {
            return;
        }

        List<FileItem> filteredItems = itemsToDelete;
        // Files still waiting to upload are taken out of the upload queue, and the list that
        // removeItems returns is used from here on.
        if (uploader.getPendingCount() > 0) {
            filteredItems = uploader.removeItems(itemsToDelete);
        }

        // ONLY DELETE UPLOADED FILES FROM AWS
        int idx = 0;
        // Items are removed in place, and the index advances only when an item is kept. Example:
        // [up, notUp, up] keeps index 0, removes index 1 without advancing, then keeps the new
        // index 1, leaving [up, up]. If no upload is pending, this changes the caller's own list.
        while (idx < filteredItems.size()) {
            if (filteredItems.get(idx).isUploaded()) {
                idx++;
                continue;
            }
            filteredItems.remove(idx);
        }

        // The task is started even when filtering leaves the list empty. The title, path and
        // shouldSync are passed through unchanged.
        new DeleteFilesTask(s3Client, prefs, filteredItems, title, path, localStore, shouldSync).execute();
    }

    public void deleteSharedFileItems(List<SharedFileItem> itemsToDelete, String title) {
        if (itemsToDelete == null || itemsToDelete.isEmpty()) {
            return;
        }

        List<SharedFileItem> filteredItems = itemsToDelete;
        // Same filtering as deleteFileItems, except that items still pending in the shared upload
        // queue are handled through filterNewItems.
        if (sharedUploadQueue.getPendingCount() > 0) {
            filteredItems = sharedUploadQueue.filterNewItems(itemsToDelete);
        }

        // ONLY DELETE UPLOADED FILES FROM AWS
        int idx = 0;
        while (idx < filteredItems.size()) {
            if (filteredItems.get(idx).isUploaded()) {
                idx++;
                continue;
            }
            filteredItems.remove(idx);
        }

        // Like the own-file path, this starts a DeleteTask even if no items remain.
        new DeleteTask(s3Client, prefs, filteredItems, localStore, title).execute();
    }

    /**
     * Remote-only files from the last listing. They wait here until they are downloaded on restore
     * or deleted from the bucket.
     */
    private List<FileItem> fileList;
    /**
     * Local files awaiting upload: unmatched database records plus ImportEvent files parked while
     * a download was running.
     */
    private List<FileItem> pendingFiles;
    /**
     * Remote-only shared files, plus ChosenItemsEvent items parked while own transfers were busy.
     * Drained into the shared download queue.
     */
    private List<SharedFileItem> sharedFileList;
    /**
     * Shared files owned by the current user that still need uploading. Drained into the shared
     * upload queue once no shared downloads are waiting.
     */
    private List<SharedFileItem> pendingSharedFiles;
    private ListObjectsTask fileListLoader;
    private UploadQueue sharedUploadQueue;
    private DownloadManager sharedDownloadQueue;
    /**
     * fileListLoading and fileListLoaded together keep the listing task from being executed more
     * than once.
     */
    private boolean fileListLoading;
    private boolean fileListLoaded;
    private boolean sharedFilesRequested;
    private boolean sharedFilesLoaded;
    /**
     * Set by a RefreshEvent that arrives before the main listing; checked after the listing and
     * after a sync choice.
     */
    private boolean sharedLoadPending = false;

    @Subscribe
    public void uploadFile(ImportEvent event) {
        AppLogger.errorWithTag("AWS Service Event Bus : ", "upload file");

        // Imports are ignored until the main listing has loaded, because the reconciliation that
        // follows would otherwise rebuild pendingFiles.
        if (fileListLoaded) {
            if (event.getFile() != null) {
                // Own uploads wait while downloads are in progress. Parked files are uploaded by
                // onDownloadCompleted through uploadPendingFiles.
                if (downloader.getPendingCount() <= 0) {
                    uploader.addItem(event.getFile());
                } else {
                    // ADD TO PENDING
                    pendingFiles.add(event.getFile());
                }
            } else if (event.getFiles() != null) {
                if (downloader.getPendingCount() <= 0) {
                    uploader.addItems(event.getFiles());
                } else {
                    // ADD TO PENDING
                    pendingFiles.addAll(event.getFiles());
                }
            } else if (event.getItems() != null) {
                // Shared uploads are accepted only after the shared listing has loaded. They go
                // straight to the queue only when own uploads, own downloads and shared downloads
                // are all idle.
                if (sharedFilesLoaded) {
                    if ((uploader.getPendingCount() <= 0) && (downloader.getPendingCount() <= 0) && sharedDownloadQueue.getPendingCount() <= 0) {
                        sharedUploadQueue.enqueue(event.getItems());
                    } else {
                        // ADD TO PENDING
                        pendingSharedFiles.addAll(event.getItems());
                    }
                }
            }
        }
    }

    @Subscribe
    public void downloadFiles(ChosenItemsEvent event) {
        if (sharedFilesLoaded) {
            // Shared downloads start at once only when both own-file queues are idle. Otherwise
            // they are parked in sharedFileList for processSharedFiles.
            if (uploader.getPendingCount() == 0 && downloader.getPendingCount() == 0) {
                sharedDownloadQueue.enqueue(event.getItems());
            } else {
                // ADD TO PENDING
                sharedFileList.addAll(event.getItems());
            }
        }
    }

    @Subscribe
    public void renameObjectAWS(ItemsEvent event) {
        AppLogger.errorWithTag("AWS Service Event Bus : ", "rename object");

        if (event.getFile() != null) {
            FileItem fileItem = event.getFile();
            // If updateItem returns true, no bucket call is made. Otherwise the object is moved to
            // the new folder through the DeleteFilesTask constructor that takes a source and a
            // target key.
            if (!uploader.updateItem(fileItem)) {
                int currentUserId = prefs.getUserId();
                // Keys have the form "b_<userId>/<fileType>/<folderName>/<decoded
                // name><extension>". Only the folder part differs between source and target, with
                // event.getName() taking the place of the old folder name.
                String sourceKey = "b_" + currentUserId + "/"
                        + fileItem.getType() + "/"
                        + fileItem.getFolderName() + "/" + AppUtils.decode(fileItem.getName()) + fileItem.getExtension();
                String targetKey = "b_" + currentUserId + "/"
                        + fileItem.getType() + "/"
                        + event.getName() + "/" + AppUtils.decode(fileItem.getName()) + fileItem.getExtension();

                new DeleteFilesTask(s3Client, sourceKey, targetKey, localStore, prefs).execute();
            }
        } else if (event.getItems() != null) {
            List<SharedFileItem> items = event.getItems();
            if (sharedUploadQueue.getPendingCount() > 0) {
                sharedUploadQueue.filterNewItems(items);
            }

            // A MoveTask is started only when there are items to move.
            if (!items.isEmpty()) {
                new MoveTask(s3Client, prefs, items, localStore).execute();
            }
        }
    }

    @Subscribe
    public void onUploadFileCompleted(SelectionEvent event) {
    }

    @Subscribe
    public void uploadFileStarted(ReorderEvent event) {
        AppLogger.errorWithTag("AWS Service Event Bus : ", "Upload File Started");

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The uploading string is formatted with the event's row and column values, which
            // onLaunchingApp fills with the current position and the total.
            String title = String.format(getString(R.string.uploading), event.getRow(), event.getColumn());
            notificationBuilder.setContentText(title);
            notificationBuilder.setOngoing(true);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    @Subscribe
    public void onUploadCompleted(PathsEvent event) {
        AppLogger.errorWithTag("AWS Service Event Bus : ", "Upload completed");
        try {
            HashMap<Integer, List<String>> folderFileMap = new HashMap<>();
            if (event.getPaths() != null) {
                for (String item : event.getPaths()) {
                    // Each path must have "sf_<folderId>" as its second slash-separated segment.
                    // For example, "a/sf_12/rest" gives parts[1] = "sf_12", so folder 12. Paths
                    // are grouped by folder so that each folder gets one change notice with action
                    // 1.
                    String[] parts = item.split("/", 5);
                    String folderId = parts[1].substring("sf_".length());
                    int folderIdInt = Integer.parseInt(folderId);
                    if (!folderFileMap.containsKey(folderIdInt)) {
                        folderFileMap.put(folderIdInt, new ArrayList<String>());
                    }
                    folderFileMap.get(folderIdInt).add(item);
                }
                for (Map.Entry<Integer, List<String>> entry : folderFileMap.entrySet()) {
                    notifySharedFolderChange(entry.getValue(), entry.getKey(), 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationBuilder.setContentText(getString(R.string.syncing_completed));
            notificationBuilder.setOngoing(false);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

        // Completing an upload only stops the service if the app is already in the background and
        // every queue is empty.
        stopIfIdle();
    }

    @Subscribe
    public void onFileDeleting(DoneEvent event) {
        AppLogger.errorWithTag("AWS Service Event Bus : ", "Deleting file");

        // SHOW DELETING NOTIFICATION IF NO ACTIVE UPLOADS
        if (uploader.getPendingCount() <= 0 && sharedUploadQueue.getPendingCount() <= 0 && sharedDownloadQueue.getPendingCount() <= 0) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                notificationBuilder.setContentText(getString(R.string.deleting));
                notificationBuilder.setOngoing(true);
                manager.notify(notificationId, notificationBuilder.build());
            }
        }
    }

    @Subscribe
    public void onFileDeleted(SizeListEvent event) {
        AppLogger.errorWithTag("AWS Service Event Bus : ", "file deleted");
        long currentSize = prefs.getUploadedSize();
        // The stored total is clamped at zero. Example: 500 stored and 800 deleted gives 0, not
        // -300.
        currentSize = currentSize - event.getSize();
        if(currentSize < 0){
            currentSize = 0;
        }
        prefs.setUploadedSize(currentSize);
        if (event.getNames() != null && !event.getNames().isEmpty()) {
            List<String> names = event.getNames();
            // The folder id is read from the first name only, and the notice with action 2 covers
            // every name. Unlike onUploadCompleted, a malformed name isn't caught here.
            String folderId = names.get(0).split("/", 5)[1].substring("sf_".length());
            int folderIdInt = Integer.parseInt(folderId);
            notifySharedFolderChange(event.getNames(), folderIdInt, 2);
        }

        if (uploader.getPendingCount() <= 0 && sharedUploadQueue.getPendingCount() <= 0 && sharedDownloadQueue.getPendingCount() <= 0) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                notificationBuilder.setContentText(getString(R.string.syncing_completed));
                notificationBuilder.setOngoing(false);
                manager.notify(notificationId, notificationBuilder.build());
            }
        }
    }

    @Subscribe
    public void onDownloadFileStarted(MoveEvent event) {
        AppLogger.errorWithTag("AWS Service Event Bus : ", "Download File Started");

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            String text = String.format(getString(R.string.downloading), event.getRow(), event.getColumn());
            notificationBuilder.setContentText(text);
            notificationBuilder.setOngoing(true);
            manager.notify(notificationId, notificationBuilder.build());
        }
    }

    @Subscribe
    public void onDownloadCompleted(StartEvent event) {
        AppLogger.errorWithTag("AWS Service Event Bus : ", "download completed");

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            notificationBuilder.setContentText(getString(R.string.syncing_completed));
            notificationBuilder.setOngoing(false);
            manager.notify(notificationId, notificationBuilder.build());
        }

        // When a download finishes, deferred work resumes in this order: parked own uploads first,
        // then shared transfers. The service only considers stopping when nothing is parked.
        if (!pendingFiles.isEmpty()) {
            uploadPendingFiles();
        } else if (sharedFileList.isEmpty() && pendingSharedFiles.isEmpty()) {
            stopIfIdle();
        } else {
            processSharedFiles();
        }
    }

    private boolean appInBackground = false;

    @Subscribe
    public void onDestroyingApp(FinishEvent event) {
        AppLogger.errorWithTag("AWS Service Event Bus : ", "destroying app");
        // The app leaving the foreground is what lets stopIfIdle stop the service. Until then it
        // keeps running even when idle.
        appInBackground = true;
        stopIfIdle();

        // While the app is gone, tapping the progress notification relaunches it from the splash
        // screen in a fresh task.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notificationId, notificationBuilder.build());
        }
    }

    @Subscribe
    public void onLaunchingApp(NotifyEvent event) {
        AppLogger.errorWithTag("AWS Service Event Bus : ", "launching app");
        // Clearing the content intent makes the notification do nothing on tap while the app is
        // open.
        appInBackground = false;
        notificationBuilder.setContentIntent(null);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notificationId, notificationBuilder.build());
        }

        // Starts a poll run on launch in addition to any chain already scheduled.
        handler.postDelayed(pollRunnable, pollIntervalMs);

        // Re-posts the current transfer position so the app can show it again. For example, 10
        // queued with 4 pending gives position 10 − 4 + 1 = 7 of 10. Downloads take precedence
        // when both are running.
        if (downloader.getPendingCount() > 0) {
            MoveEvent data = new MoveEvent(downloader.getCurrentFile(),
                    downloader.getTotalQueued() - downloader.getPendingCount() + 1,
                    downloader.getTotalQueued());
            EventBusHolder.getBus().post(data);
        } else if (uploader.getPendingCount() > 0) {
            ReorderEvent data = new ReorderEvent(uploader.getCurrent(),
                    uploader.getTotalCount() - uploader.getPendingCount() + 1,
                    uploader.getTotalCount());
            EventBusHolder.getBus().post(data);
        }
    }

    @Subscribe
    public void onStopService(ExitEvent event) {
        stopSelf();
    }

    private void stopIfIdle() {
        // All five conditions must hold, so an idle service stays up while the app is in the
        // foreground.
        if (appInBackground && uploader.getPendingCount() == 0 && downloader.getPendingCount() == 0 && sharedUploadQueue.getPendingCount() == 0 && sharedDownloadQueue.getPendingCount() == 0) {
            stopSelf();
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(notificationId);
            }
        }
    }

    private void handleSyncResult(boolean shouldSync) {
        // True means the user chose to restore, so remote-only files are downloaded. In that
        // branch the first-login flag is left unchanged. False clears the flag, deletes
        // remote-only files from the bucket, and uploads local-only files.
        if (shouldSync) {
            downloadFileList();
        } else {
            prefs.setFirstTimeAfterLogin(false);
            if (!fileList.isEmpty()) {
                deleteFileItems(fileList,null,null,true);
            }
            uploadPendingFiles();
        }
        // This restarts the poll chain that the listing callback held back while waiting for the
        // user's choice.
        handler.postDelayed(pollRunnable, pollIntervalMs);
        if (sharedLoadPending) {
            fetchSharedFiles();
        }
    }

    private void postFileListReady() {
        // Posted only on the first run after login when the bucket already holds files, and
        // handleSyncResult carries the flow on afterwards.
        EventBusHolder.getBus().post(new CancelEvent());
    }

    @Override
    public void onDestroy() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
        // Removing the scheduled runs stops the poll from touching the queues after the service is
        // destroyed.
        handler.removeCallbacks(pollRunnable);

        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        super.onDestroy();
    }

    private void notifySharedFolderChange(List<String> awsFilePaths, int folderId, int action) {
        List<FolderItem> members = localStore.getSharedMembers(folderId);
        StringBuilder userIds = new StringBuilder();
        // Builds a comma-separated list of member ids, leaving out the current user. For example,
        // members 3, 7 and 9 with user 7 give "3,9," and the trailing comma is then trimmed to
        // "3,9". If the user is the only member, no notice is sent.
        for (FolderItem member : members) {
            if (member.getId() != prefs.getUserId()) {
                userIds.append(member.getId());
                userIds.append(",");
            }
        }
        if (!TextUtils.isEmpty(userIds.toString())) {
            userIds.deleteCharAt(userIds.length() - 1);
            // The action code is 1 when called from onUploadCompleted and 2 when called from
            // onFileDeleted. The file paths are sent as a JSON array.
            TriggerEventSharedFolderAPIModel object = new TriggerEventSharedFolderAPIModel(prefs.getUserId(), folderId,
                    action, new Gson().toJson(awsFilePaths), userIds.toString(),
                    prefs.getToken());

            new AsyncTask<TriggerEventSharedFolderAPIModel, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(TriggerEventSharedFolderAPIModel... params) {
                    return triggerChanges(params);
                }

                @Override
                protected void onPostExecute(String result) {
                    logResult(result);
                }

                // Runs on the background thread. Any failure to invoke the Lambda is logged and
                // turned into a null result, so the caller never sees an exception.
                protected String triggerChanges(TriggerEventSharedFolderAPIModel... params) {
                    String result;
                    try {
                        final APICallingInterface api = AwsUtils.getLambdaInvokerFactory(AWSService.this, prefs).build(APICallingInterface.class);
                        result = api.keepitsafeTriggerchanges(params[0]);
                    } catch (LambdaFunctionException lfe) {
                        lfe.printStackTrace();
                        AppLogger.error("Failed to invoke echo");
                        return null;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.error("Error Place");
                        return null;
                    }

                    return result;
                }

                protected void logResult(final String result) {
                    AppLogger.errorWithTag("triggered", result);
                }
            }.execute(object);
        }
    }
}
