/*
 * The files of one shared album in a grid. The FAB menu hides photos or videos from the camera or
 * the gallery into the album; a long press selects files, which the bottom bar deletes or unlocks
 * back to the gallery. A tap opens a photo in the shared viewer or plays a video. The tasks work on
 * the adapter's own list and report the positions they removed.
 */
package com.taltenor.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionMenu;
import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.databinding.FolderListBinding;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.filetasks.DeleteFilesTask;
import com.taltenor.filetasks.ExportFilesTask;
import com.taltenor.filetasks.ImportCallback;
import com.taltenor.filetasks.ImportFilesTask;
import com.taltenor.ui.adapter.MediaGridAdapter;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.ui.model.SharedFolderItem;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.MediaPickerHelper;
import com.taltenor.utils.MediaSaver;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import app.local.store.LocalStore;

public class SharedFolderFileListActivity extends SecureBaseActivity implements View.OnClickListener, ImportCallback {

    private FolderListBinding binding;
    private AppLockerDatabase database;
    private MediaPickerHelper mediaPicker;
    private MediaSaver mediaSaver;
    private SharedFolderItem folder;
    private List<SharedFileItem> items;
    private MediaGridAdapter adapter;

    public static void start(Activity activity, int folderId) {
        Intent intent = new Intent(activity, SharedFolderFileListActivity.class);
        intent.putExtra("folderId", folderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_shared_folder_file_list);
        database = new AppLockerDatabase(this);
        // A missing extra gives -1, and an unknown id yields null. Either way the screen closes
        // with a toast, and the return stops the steps below from dereferencing the null folder.
        folder = database.getSharedFolderById(getIntent().getIntExtra("folderId", -1));
        if (folder == null) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setUpToolbar(binding.toolbar.toolbar, folder.getName());
        mediaPicker = new MediaPickerHelper(this, session);
        mediaSaver = new MediaSaver(this, mStorage, new LocalStore(this));
        // This list object goes to the adapter and later to the tasks. It is only ever changed in
        // place and never reassigned, so every holder keeps seeing the same rows.
        items = database.getSharedFilesInFolder(folder.getId());
        // the adapter lets only the user's own files be selected (deleted or unlocked)
        adapter = new MediaGridAdapter(session.getUserId(), folder.getDirName(), items, database, mediaSaver) {
            @Override
            public void onSelectionChanged(int selected) {
                updateSelectionViews(selected > 0);
            }

            @Override
            public void onItemClick(int position) {
                // The position indexes the shared list directly, so it must be read before any
                // removal shifts the rows.
                SharedFileItem item = items.get(position);
                shouldShowLogin = false;
                // Media type 2 is a video and plays from its path. Any other type opens the shared
                // viewer at this folder and position.
                if (item.getMediaType() == 2)
                    VideoPlayerActivity.start(SharedFolderFileListActivity.this, item.getPath(), item.getName(), item.getExtension());
                else
                    ViewSharedImagesActivity.start(SharedFolderFileListActivity.this, folder.getId(), position);
            }
        };
        // The grid shows three columns.
        binding.rvImageFolders.setLayoutManager(new GridLayoutManager(this, 3));
        binding.rvImageFolders.setItemAnimator(new DefaultItemAnimator());
        binding.rvImageFolders.setAdapter(adapter);

        binding.fabCaptureImage.setOnClickListener(this);
        binding.fabCaptureVideo.setOnClickListener(this);
        binding.fabPickImage.setOnClickListener(this);
        binding.fabPickVideo.setOnClickListener(this);
        binding.ivDelete.setOnClickListener(this);
        binding.ivUnlock.setOnClickListener(this);
        // The overlay is shown only while the menu is open. Tapping it reaches onClick, which
        // closes the menu and matches no case.
        binding.viewFloat.setOnClickListener(this);
        binding.fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                binding.viewFloat.setVisibility(opened ? View.VISIBLE : View.GONE);
            }
        });
        // The screen starts with no selection. An empty album shows the error text in place of the
        // grid.
        updateSelectionViews(false);
    }

    // selecting: the bottom bar replaces the FAB menu and the label counts the selected files
    private void updateSelectionViews(boolean selecting) {
        binding.llBottomUnlock.setVisibility(selecting ? View.VISIBLE : View.GONE);
        binding.fabMenu.setVisibility(selecting ? View.GONE : View.VISIBLE);
        // Visibility follows the list size, so this call is repeated after every insert or
        // removal.
        binding.rvImageFolders.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        binding.tvError.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        if (selecting)
            binding.tvSize.setText(String.format(getString(R.string.selected_count), adapter.getSelectedCount()));
        else
            binding.tvSize.setText(items.size() + (items.size() == 1 ? " file" : " files"));
    }

    @Override
    public void onClick(View view) {
        // The menu is closed first on every click, including delete and unlock, which are not in
        // the menu.
        binding.fabMenu.close(true);
        switch (view.getId()) {
            case R.id.fabCaptureImage:
            case R.id.fabCaptureVideo:
            case R.id.fabPickImage:
            case R.id.fabPickVideo:
                pickMedia(view.getId());
                break;
            case R.id.ivDelete:
                if (adapter.getSelectedCount() > 0)
                    new DeleteFilesTask(this, mStorage, database).setCallback(this).confirmDelete(items);
                else
                    Toast.makeText(this, R.string.select_images_to_delete, Toast.LENGTH_LONG).show();
                break;
            case R.id.ivUnlock:
                if (adapter.getSelectedCount() > 0)
                    new ExportFilesTask(this, mStorage, database).setCallback(this).startExport(items, adapter.getSelectedCount());
                else
                    Toast.makeText(this, R.string.select_images_to_export, Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void pickMedia(final int fabId) {
        // The picker runs only once the storage permission is granted. A denial leaves the screen
        // as it is.
        checkAndRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        shouldShowLogin = false;
                        // Each request code equals the media type, 1 for photos and 2 for videos,
                        // and onActivityResult reads it back as that type.
                        if (fabId == R.id.fabCaptureImage)
                            mediaPicker.launchCamera(1);
                        else if (fabId == R.id.fabCaptureVideo)
                            mediaPicker.captureVideo(2);
                        else if (fabId == R.id.fabPickImage)
                            mediaPicker.pickImage(1);
                        else
                            mediaPicker.pickVideo(2);
                    }

                    @Override
                    public void onPermissionsDenied() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrecognised result gives an empty list, and nothing is imported.
        List<String> paths = mediaPicker.handleActivityResult(requestCode, resultCode, data);
        if (!paths.isEmpty()) {
            // the request type is the media type: 1 photo, 2 video
            int type = mediaPicker.getRequestType();
            // The request type is passed twice, once for each of the two type arguments. The
            // folder and paths are set after the callback.
            new ImportFilesTask(this, database, mStorage, mediaSaver, type, type)
                    .setCallback(this).setFolder(folder).setPaths(paths);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check avoids registering twice. EventBus rejects a subscriber that is already
        // registered.
        if (!EventBusHolder.getBus().isRegistered(this)) EventBusHolder.getBus().register(this);
    }

    @Override
    protected void onStop() {
        // Download events are not delivered while the screen is stopped. onRestart reloads the
        // folder from the database to catch up.
        EventBusHolder.getBus().unregister(this);
        super.onStop();
    }

    // back from the viewer, which may have deleted or unlocked files: the album as it is now
    @Override
    protected void onRestart() {
        super.onRestart();
        // Clear and addAll refill the list the adapter holds. Assigning a new list would leave the
        // adapter on the old one.
        items.clear();
        items.addAll(database.getSharedFilesInFolder(folder.getId()));
        // The reload also ends any selection that was open before leaving.
        adapter.setSelectionMode(false, false);
        adapter.notifyDataSetChanged();
        updateSelectionViews(false);
    }

    // a file of this album that the shared sync downloaded
    @Subscribe
    public void onFileDownloaded(EventMessages.FileEvent event) {
        // Events without an item, or for another album, are ignored.
        if (event.getItem() != null && event.getItem().getFolderId() == folder.getId()) {
            items.add(event.getItem());
            // The download is appended, so its position is the last index.
            adapter.notifyItemInserted(items.size() - 1);
            // The current selection mode is kept, and only the counts and empty state refresh.
            updateSelectionViews(adapter.isSelecting());
        }
    }

    @Override
    public void onBackPressed() {
        // The adapter is null when onCreate closed early for a missing folder. The back press then
        // goes straight to the default.
        if (adapter != null && adapter.isSelecting()) {
            adapter.setSelectionMode(false, true);
            updateSelectionViews(false);
        } else if (binding.fabMenu.isOpened()) {
            binding.fabMenu.close(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTaskStarted() {
        showProgressBar();
    }

    @Override
    public void onImported(List<SharedFileItem> importedFiles) {
        // The start index is taken before adding. For example, with 5 items and 3 imported, rows 5
        // to 7 are announced.
        int start = items.size();
        items.addAll(importedFiles);
        adapter.notifyItemRangeInserted(start, importedFiles.size());
        Toast.makeText(this, String.format(getString(R.string.file_hided_msg), importedFiles.size()), Toast.LENGTH_SHORT).show();
        finishOperation();
    }

    @Override
    public void onRemoved(List<Integer> positions, boolean reorder) {
        // The reorder flag is not used here.
        Toast.makeText(this, String.format(getString(R.string.file_deleted_msg), positions.size()), Toast.LENGTH_SHORT).show();
        removeItems(positions);
    }

    @Override
    public void onCompleted(List<Integer> positions, boolean reorder) {
        Toast.makeText(this, String.format(getString(R.string.file_unlocked_msg), positions.size()), Toast.LENGTH_SHORT).show();
        removeItems(positions);
    }

    // the tasks removed the files from the list already; the grid only hears of it
    private void removeItems(List<Integer> positions) {
        // The list already lacks these rows. Each position is announced in the order the task
        // reports it.
        for (Integer position : positions)
            adapter.notifyItemRemoved(position);
        finishOperation();
    }

    /**
     * Import, delete and unlock all end here. The progress bar hides, the selection is cleared and
     * the labels refresh.
     */
    private void finishOperation() {
        hideProgressBar();
        adapter.setSelectionMode(false, false);
        updateSelectionViews(false);
        // The base class flag is cleared again after the task.
        shouldShowLogin = false;
        showInterstitial();
    }

    @Override
    public void onFilesReady(List<FileItem> files) {
    }

    @Override
    public void onError(Exception e) {
        // Errors are only logged under this screen's tag.
        AppLogger.errorWithTag("SharedFolderFileList", e.getMessage());
    }

    @Override
    public void onFinished() {
    }
}
