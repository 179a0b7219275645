/*
 * Shows the videos of one stored folder in a grid and lets the user add, delete, unlock and select
 * videos, pick an album cover, and hide or show the folder. The folder id arrives as an intent
 * extra and is loaded from AppLockerDatabase before the adapter is built, so almost every method
 * assumes `folder` and `adapter` are set. File jobs run through ImportFilesTask, DeleteFilesTask
 * and ExportTask, which report back through the TaskListener callbacks, and all of them
 * end in onTaskFinished. Folder changes are saved to the database and then broadcast as a
 * FolderEvent on the event bus, which this activity also receives. The options menu is
 * cached in `menu` and may be null until it is first prepared, so every menu update checks it.
 */
package com.taltenor.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.taltenor.R;
import com.taltenor.databinding.ActivityVideoListBinding;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.github.clans.fab.FloatingActionMenu;
import com.taltenor.recovery.DeleteFilesTask;
import com.taltenor.recovery.TaskListener;
import com.taltenor.recovery.ImportFilesTask;
import com.taltenor.recovery.ExportTask;
import com.taltenor.ui.adapter.VideoListAdapter;
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.MediaSaver;
import com.taltenor.utils.MediaPickerHelper;

import java.util.ArrayList;
import java.util.List;

import app.local.store.LocalStore;

import org.greenrobot.eventbus.Subscribe;

public class VideoListActivity extends SecureBaseActivity implements View.OnClickListener, TaskListener {

    /**
     * Data-binding object for activity_video_list, through which every view in this class is
     * reached.
     */
    private ActivityVideoListBinding binding;
    /**
     * Set in onPrepareOptionsMenu, not in onCreateOptionsMenu, so it stays null until the menu is
     * first prepared.
     */
    private Menu menu;

    private AppLockerDatabase dbHelper;
    private MediaPickerHelper mediaPicker;
    private MediaSaver mediaFileHelper;

    private GridLayoutManager gridLayoutManager;
    /**
     * Loaded once in initViews and changed in place by the cover and visibility actions; a null
     * value makes the activity finish.
     */
    private FolderInfo folder;
    private VideoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_list);

        // initViews must run first because it loads `folder`, and initRecyclerView checks that
        // field before building the adapter.
        initViews();
        initRecyclerView();
        // the activity is already finishing when the folder could not be loaded
        if (folder == null)
            return;
        setUpToolbar(binding.toolbar.toolbar, folder.getDisplayName());
        updateAdView();
    }

    @Override
    protected void onStart() {
        // The isRegistered check stops a second onStart from registering twice. Registration lasts
        // until onDestroy, so events also arrive while the activity is stopped.
        if (!EventBusHolder.getBus().isRegistered(this))
            EventBusHolder.getBus().register(this);
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if (EventBusHolder.getBus().isRegistered(this))
            EventBusHolder.getBus().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        dbHelper = new AppLockerDatabase(this);
        mediaPicker = new MediaPickerHelper(this, session);
        mediaFileHelper = new MediaSaver(this, mStorage, new LocalStore(this));
        // A missing extra gives id 0. If no folder comes back, initRecyclerView shows an error and
        // finishes the activity.
        int folderId = getIntent().getIntExtra("folderId", 0);
        folder = dbHelper.getFolderById(folderId);

        // The overlay is only visible while the FAB menu is open, so tapping it works as tapping
        // outside the menu: it closes the menu and hides itself.
        binding.viewFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.fabMenu.close(true);
                view.setVisibility(View.GONE);
            }
        });

        // Keeps the overlay's visibility in step with the FAB menu whichever way the menu was
        // opened or closed.
        binding.fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean show) {
                if (show)
                    binding.viewFloat.setVisibility(View.VISIBLE);
                else
                    binding.viewFloat.setVisibility(View.GONE);
            }
        });

        binding.fabGallery.setOnClickListener(this);
        binding.fabCamera.setOnClickListener(this);
        binding.ivDelete.setOnClickListener(this);
        binding.ivUnlock.setOnClickListener(this);
    }

    private void initRecyclerView() {
        if(folder!=null) {
            ArrayList<FileItem> videos = dbHelper.getFilesInFolder(folder.getId());
            // The adapter receives its own MediaSaver rather than the `mediaFileHelper`
            // field. Its callbacks below drive the toolbar title, the count text and the mode
            // switches.
            adapter = new VideoListAdapter(folder.getName(), session, videos, dbHelper,
                    new MediaSaver(this, mStorage, new LocalStore(this))) {
                        @Override
                        public void onSelectionCountChanged(int count) {
                            // The int is used as a selected count: 0 returns to normal mode, 1
                            // enters selection mode and sets the title, and any non-zero value
                            // writes the count. For example, going from 1 to 2 selected only
                            // updates the count text.
                            if (count == 0) {
                                VideoListActivity.this.setNormalMode(true);
                                VideoListActivity.this.binding.toolbar.tvTitle.setText(VideoListActivity.this.folder.getDisplayName());
                                VideoListActivity.this.updateVideoCount();
                            } else {
                                if (count == 1) {
                                    VideoListActivity.this.setNormalMode(false);
                                    VideoListActivity.this.binding.toolbar.tvTitle.setText(R.string.select_video);
                                }
                                VideoListActivity.this.binding.tvSize.setText(String.format(VideoListActivity.this.getString(R.string.selected_count), count));
                            }
                        }

                        @Override
                        public void onSingleItemSelected(int position, FileItem video) {
                            Toast.makeText(VideoListActivity.this, R.string.cover_image_changed,
                                    Toast.LENGTH_SHORT).show();
                            VideoListActivity.this.binding.toolbar.tvTitle.setText(VideoListActivity.this.folder.getDisplayName());
                            VideoListActivity.this.setNormalMode(true);
                            VideoListActivity.this.setAlbumCover(video);
                            VideoListActivity.this.binding.fabMenu.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onItemClicked(int position, FileItem video) {
                            AppLogger.errorWithTag("Video Path", "==>" + video.getPath());
                            VideoPlayerActivity.start(VideoListActivity.this, video.getPath(), video.getName(), video.getExtension());
                            // The inherited shouldShowLogin flag is cleared each time the activity
                            // hands over to another screen (player, picker).
                            VideoListActivity.this.shouldShowLogin = false;
                        }
            };

            // Starts with 3 columns; actionGridType later cycles the span between 1, 2 and 3.
            gridLayoutManager = new GridLayoutManager(this, 3);
            binding.rvVideoList.setLayoutManager(gridLayoutManager);
            binding.rvVideoList.setAdapter(adapter);
            binding.rvVideoList.setItemAnimator(new DefaultItemAnimator());
            updateEmptyView();
        }else{
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker helper turns the result into file paths. A null or empty list means the
        // result brought no files, and nothing is imported.
        List<String> filePaths = mediaPicker.handleActivityResult(requestCode, resultCode, data);
        if (filePaths != null && !filePaths.isEmpty()) {
            // The import reports progress through onTaskStarted and its result through
            // onFilesReady on this activity.
            new ImportFilesTask(this, dbHelper, mStorage, mediaFileHelper).setCallback(this).setTargetFolder(folder).setPaths(filePaths);
        }
    }

    private void updateEmptyView() {
        // Called after the list changes. It swaps the grid and the empty view and applies the same
        // menu enabled rules as onCreateOptionsMenu once the menu exists.
        if (adapter.getItemCount() == 0) {
            binding.rvVideoList.setVisibility(View.GONE);
            binding.tvError.setVisibility(View.VISIBLE);
            adapter.setSelectionMode(false, false);
            // This clears only the in-memory cover. The stored cover is written by setAlbumCover
            // and resetAlbumCover.
            folder.setCoverImageName("");
            if (menu != null) {
                menu.findItem(R.id.action_hide).setEnabled(false);
                menu.findItem(R.id.action_show).setEnabled(false);
                menu.findItem(R.id.action_change_album_cover).setEnabled(false);
            }
        } else {
            binding.rvVideoList.setVisibility(View.VISIBLE);
            binding.tvError.setVisibility(View.GONE);
            if (menu != null) {
                menu.findItem(R.id.action_hide).setEnabled(true);
                menu.findItem(R.id.action_show).setEnabled(true);
                menu.findItem(R.id.action_change_album_cover).setEnabled(true);
            }
        }
        updateVideoCount();
    }

    @Override
    public void onClick(View view) {
        // Closes the FAB menu first so its overlay does not stay visible over the next screen or
        // dialog.
        binding.fabMenu.close(true);
        switch (view.getId()) {
            case R.id.ivCamera:
                pickVideo(1);
                break;
            case R.id.ivGallery:
                pickVideo(2);
                break;
            case R.id.ivDelete:
                // Nothing is sent to the task unless at least one item is selected. The task gets
                // the adapter's full item list, and the removed positions come back in
                // onRemoved.
                if (adapter.getSelectedCount() > 0)
                    new DeleteFilesTask(this, mStorage, dbHelper).setCallback(this).confirmDeleteFiles(adapter.getVideos());
                else
                    Toast.makeText(this, R.string.select_videos_to_delete, Toast.LENGTH_LONG).show();
                break;
            case R.id.ivUnlock:
                if (adapter.getSelectedCount() > 0)
                    new ExportTask(this, mStorage, "V", dbHelper).setCallback(this).startExport(adapter.getVideos(), adapter.getSelectedCount());
                else
                    Toast.makeText(this, R.string.select_videos_to_export, Toast.LENGTH_LONG).show();
                break;
        }
    }

    // source: 1 = camera, 2 = gallery
    private void pickVideo(final int source) {
        // Picking happens only after WRITE_EXTERNAL_STORAGE is granted. A denial does nothing, so
        // the FAB tap is silently dropped.
        checkAndRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BaseActivity.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        switch (source) {
                            case 2:
                                // Both sources call the picker with the same argument 2 and differ
                                // only in pickVideo versus captureVideo.
                                shouldShowLogin = false;
                                mediaPicker.pickVideo(2);
                                break;
                            case 1:
                                shouldShowLogin = false;
                                mediaPicker.captureVideo(2);
                                break;
                        }
                    }

                    @Override
                    public void onPermissionsDenied() {
                    }
                });
    }

    // selects all items unless all are already selected, in which case all are deselected
    private boolean toggleSelectAll() {
        List<FileItem> list = adapter.getVideos();
        boolean selectAll = false;
        // A single unselected item is enough to make this a select-all. For example, with 3 items
        // of which 2 are selected, all 3 become selected and true is returned.
        for (FileItem video : list) {
            if (!video.isSelected()) {
                selectAll = true;
                break;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(selectAll);
        }
        return selectAll;
    }

    public void setAlbumCover(FileItem selectedVideo) {
        // Marks the file as cover and stores its name as the folder cover. Both are saved before
        // the update is broadcast, so listeners read the saved state.
        selectedVideo.setCover(true);
        folder.setCoverImageName(selectedVideo.getName());
        dbHelper.updateFileCoverImage(selectedVideo);
        dbHelper.updateFolderCoverImageName(folder.getId(), folder.getCoverImageName());
        notifyFolderUpdated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Only one of hide/show is visible at a time, matching the folder's current visibility.
        if (folder.isCoverImageEnabled()) {
            menu.findItem(R.id.action_hide).setVisible(true);
            menu.findItem(R.id.action_show).setVisible(false);
        } else {
            menu.findItem(R.id.action_hide).setVisible(false);
            menu.findItem(R.id.action_show).setVisible(true);
        }

        // An empty folder cannot be hidden, shown or given a cover, so those items are disabled
        // until videos exist.
        if (adapter.getItemCount() == 0) {
            menu.findItem(R.id.action_hide).setEnabled(false);
            menu.findItem(R.id.action_show).setEnabled(false);
            menu.findItem(R.id.action_change_album_cover).setEnabled(false);
        } else {
            menu.findItem(R.id.action_hide).setEnabled(true);
            menu.findItem(R.id.action_show).setEnabled(true);
            menu.findItem(R.id.action_change_album_cover).setEnabled(true);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.actionGridType:
                if (adapter.getItemCount() > 0) {
                    // Cycles the grid span 1 → 2 → 3 → 1, updating the adapter and the layout
                    // manager together. Each icon name matches the next span in the cycle. The tap
                    // is ignored while the folder is empty.
                    switch (adapter.getLayoutMode()) {
                        case 1:
                            adapter.setLayoutMode(2);
                            gridLayoutManager.setSpanCount(2);
                            menu.findItem(R.id.actionGridType).setIcon(R.drawable.ic_grid_span_three);
                            break;
                        case 2:
                            adapter.setLayoutMode(3);
                            gridLayoutManager.setSpanCount(3);
                            menu.findItem(R.id.actionGridType).setIcon(R.drawable.ic_grid_list);
                            break;
                        case 3:
                            adapter.setLayoutMode(1);
                            gridLayoutManager.setSpanCount(1);
                            menu.findItem(R.id.actionGridType).setIcon(R.drawable.ic_grid_span_two);
                            break;
                    }
                }
                break;
            case R.id.actionSelectAll:
                // toggleSelectAll has already set the item flags; the adapter call then applies
                // the same choice. The count shows either every item or 0.
                if (toggleSelectAll()) {
                    binding.tvSize.setText(String.format(getString(R.string.selected_count), adapter.getItemCount()));
                    adapter.selectAll();
                } else {
                    binding.tvSize.setText(String.format(getString(R.string.selected_count), 0));
                    adapter.clearSelection();
                }
                break;
            case R.id.action_change_album_cover:
                // Hides all toolbar actions and the FAB while a cover is being picked. They come
                // back through onSingleItemSelected or onBackPressed.
                menu.findItem(R.id.actionGridType).setVisible(false);
                menu.findItem(R.id.action_show).setVisible(false);
                menu.findItem(R.id.action_hide).setVisible(false);
                menu.findItem(R.id.action_change_album_cover).setVisible(false);
                adapter.setSingleSelectMode(true);
                binding.toolbar.tvTitle.setText(R.string.select_video);
                binding.fabMenu.setVisibility(View.GONE);
                Toast.makeText(this, R.string.change_album_cover_message, Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_hide:
                folder.setCoverImageEnabled(false);
                // Only visibility is written to the database here; the cover is not changed.
                dbHelper.setFolderCoverImageEnabled(folder.getId(), false);
                notifyFolderUpdated();
                break;
            case R.id.action_show:
                folder.setCoverImageEnabled(true);
                // A folder shown without a cover takes the first video's name. Only visibility is
                // saved to the database, and the cover reaches listeners through the
                // FolderEvent.
                if (TextUtils.isEmpty(folder.getCoverImageName()) && adapter.getItemCount() > 0) {
                    folder.setCoverImageName(adapter.getVideos().get(0).getName());
                }
                dbHelper.setFolderCoverImageEnabled(folder.getId(), true);
                notifyFolderUpdated();
                break;
        }

        return true;
    }

    @Subscribe
    public void onFolderUpdate(EventMessages.FolderEvent event) {
        if (event.getSelected()) {
            updateAdView();
        }
    }

    @Subscribe
    public void onUploadFileCompleted(EventMessages.SelectionEvent event) {
        AppLogger.errorWithTag("Image List Activity Event Bus : ", "Upload File Completed");
        FileItem file = event.getFile();

        // Every listed file with the same id as the uploaded one is marked uploaded. A null file
        // or a missing id changes nothing.
        if (file != null) {
            List<FileItem> list = adapter.getVideos();
            int size = list.size();
            int fileId = file.getId();
            for (int i = 0; i < size; i++) {
                if (fileId == list.get(i).getId()) {
                    list.get(i).setUploaded(true);
                }
            }
        }
    }

    private void updateAdView() {
        // The visibility checks make repeated calls do nothing: ads load only while the banner is
        // not shown, and the banner is torn down only while it is shown.
        if (AppUtils.isGuest()) {
            if (binding.adView.getVisibility() != View.VISIBLE) {
                // Raises the FAB's bottom margin to _40sdp so the menu sits above the banner; the
                // other branch returns it to _15sdp.
                loadGoogleAds(binding.adView);
                ((ViewGroup.MarginLayoutParams) binding.fabMenu.getLayoutParams()).setMargins(0, 0, ((ViewGroup.MarginLayoutParams) binding.fabMenu.getLayoutParams()).getMarginEnd(), (int) getResources().getDimension(R.dimen._40sdp));
            }
        } else {
            if (binding.adView.getVisibility() == View.VISIBLE) {
                binding.adView.destroy();
                binding.adView.setVisibility(View.GONE);
                ((ViewGroup.MarginLayoutParams) binding.fabMenu.getLayoutParams()).setMargins(0, 0, ((ViewGroup.MarginLayoutParams) binding.fabMenu.getLayoutParams()).getMarginEnd(), (int) getResources().getDimension(R.dimen._15sdp));
            }
        }
    }

    private void updateVideoCount() {
        // Builds the count text with a singular/plural word: 0 gives "0 video", 1 gives "1 video"
        // and 2 gives "2 videos".
        String title = "" + adapter.getItemCount();
        if (adapter.getItemCount() > 1) {
            title = title + " videos";
        } else {
            title = title + " video";
        }
        binding.tvSize.setText(title);
    }

    // show == true: normal browsing mode, false: selection mode
    private void setNormalMode(boolean show) {

        // Menu items can only be switched once the menu exists, but the selection bar, ad banner
        // and FAB below are always updated.
        if (menu != null) {
            menu.findItem(R.id.actionGridType).setVisible(show);
            menu.findItem(R.id.actionSelectAll).setVisible(!show);
            if (show) {
                updateVideoCount();
                if (folder.isCoverImageEnabled()) {
                    menu.findItem(R.id.action_hide).setVisible(true);
                    menu.findItem(R.id.action_show).setVisible(false);
                } else {
                    menu.findItem(R.id.action_hide).setVisible(false);
                    menu.findItem(R.id.action_show).setVisible(true);
                }
            } else {
                menu.findItem(R.id.action_hide).setVisible(false);
                menu.findItem(R.id.action_show).setVisible(false);
            }
            menu.findItem(R.id.action_change_album_cover).setVisible(show);
        }

        binding.llBottomUnlock.setVisibility(show ? View.GONE : View.VISIBLE);
        // In normal mode the banner is shown only when ads are enabled; in selection mode it is
        // always hidden.
        binding.adView.setVisibility(show && AppUtils.isGuest() ? View.VISIBLE : View.GONE);
        binding.fabMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, then cover-selection mode, then closes an open FAB
        // menu. Only after all of these does it close the activity.
        if (adapter.getSelectionMode()) {
            setNormalMode(true);
            adapter.setSelectionMode(false, true);
            binding.toolbar.tvTitle.setText(folder.getDisplayName());
        } else if (adapter.getSingleSelectMode()) {
            setNormalMode(true);
            adapter.setSingleSelectMode(false);
            binding.toolbar.tvTitle.setText(folder.getDisplayName());
        } else {
            if (binding.fabMenu.isOpened()) {
                binding.fabMenu.close(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onTaskStarted() {
        showProgressBar();
    }

    @Override
    public void onError(Exception exception) {
        // Only logs the message.
        AppLogger.errorWithTag("VideoListFragment", exception.getMessage());
    }

    @Override
    public void onFilesReady(List<FileItem> list) {
        // an empty folder gets a new cover after the import
        boolean isEmpty = adapter.getItemCount() <= 0;
        // The imported files are appended to the adapter. A null or empty list skips the add and
        // the toast but still runs onTaskFinished.
        if (list != null && !list.isEmpty()) {
            adapter.addVideos(list);
            Toast.makeText(this, String.format(getString(R.string.file_hided_msg), list.size()), Toast.LENGTH_SHORT).show();
        }

        String category, paramName, value;
        category = "lockedGalleryVideo";
        paramName = "hidedVideosCount";
        value = String.valueOf(0);
        // The folder's earlier emptiness is passed as the cover-reset flag, so an import into an
        // empty folder makes its first video the cover.
        onTaskFinished(category, paramName, value, isEmpty);
    }

    @Override
    public void onRemoved(List<Integer> items, boolean reorder) {
        Toast.makeText(this, String.format(getString(R.string.file_deleted_msg), items.size()), Toast.LENGTH_SHORT).show();
        // Removes the deleted entries before onTaskFinished, so the empty view, the count and the
        // cover reset all see the new list.
        removeItems(items);

        String category, paramName, value;
        category = "deleteVideo";
        paramName = "hidedVideosCount";
        value = String.valueOf(items.size());
        onTaskFinished(category, paramName, value, reorder);
    }

    @Override
    public void onCompleted(List<Integer> items, boolean reorder) {
        Toast.makeText(this, String.format(getString(R.string.file_unlocked_msg), items.size()), Toast.LENGTH_SHORT).show();
        // Unlocked files leave the folder the same way deleted ones do: they are removed from the
        // list and counted in the analytics value.
        removeItems(items);

        String category, paramName, value;
        category = "unlockVideo";
        paramName = "hidedVideosCount";
        value = String.valueOf(items.size());
        onTaskFinished(category, paramName, value, reorder);
    }

    private void removeItems(List<Integer> items) {
        // Each Integer is a removed position that the adapter hears of; removeDeletedVideos then
        // drops the selected videos whose files are gone.
        for (Integer pos : items) {
            adapter.notifyItemRemoved(pos);
        }
        adapter.removeDeletedVideos();
    }

    /**
     * The shared end step of every file task. It hides the progress bar, leaves selection mode,
     * refreshes the empty view and the menu, logs an analytics event and shows an interstitial.
     * When the flag is set, it also resets the album cover.
     */
    private void onTaskFinished(String category, String paramName, String value, boolean resetCover) {
        hideProgressBar();
        adapter.setSelectionMode(false, false);
        updateEmptyView();
        setNormalMode(true);
        addEventFacebook(category, paramName, value);
        showInterstitial();
        binding.toolbar.tvTitle.setText(folder.getDisplayName());
        if (resetCover)
            resetAlbumCover();
    }

    // uses the first remaining video as cover, or clears the cover if none is left
    private void resetAlbumCover() {
        // The cover is saved and broadcast in both branches, so an emptied folder is stored with
        // an empty cover.
        if (adapter.getItemCount() > 0) {
            FileItem selectedVideo = adapter.getVideos().get(0);
            folder.setCoverImageName(selectedVideo.getName());
            selectedVideo.setCover(true);
            dbHelper.updateFileCoverImage(selectedVideo);
        } else {
            folder.setCoverImageName("");
        }
        dbHelper.updateFolderCoverImageName(folder.getId(), folder.getCoverImageName());
        notifyFolderUpdated();
    }

    private void notifyFolderUpdated() {
        // Before posting, the hide/show items are synced with the folder's visibility.
        if (menu != null) {
            if (folder.isCoverImageEnabled()) {
                menu.findItem(R.id.action_show).setVisible(false);
                menu.findItem(R.id.action_hide).setVisible(true);
            } else {
                menu.findItem(R.id.action_show).setVisible(true);
                menu.findItem(R.id.action_hide).setVisible(false);
            }
        }
        // The event carries the folder's id, cover and visibility; this activity's own
        // onFolderUpdate receives it too.
        EventMessages.FolderEvent event = new EventMessages.FolderEvent(folder.getId(), folder.getCoverImageName(), folder.isCoverImageEnabled());
        EventBusHolder.getBus().post(event);
    }

    @Override
    public void onFinished() {
    }
}
