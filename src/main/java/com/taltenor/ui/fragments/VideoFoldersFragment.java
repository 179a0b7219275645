/*
 * Lists the video folders (type "V") from the database in a two-column grid, and offers a popup
 * menu to open, export, toggle the cover of, rename or delete a folder. The adapter, database,
 * storage and a MediaSaver are shared by these paths. showFolderMenu records the tapped row in
 * selectedPosition, which the rename dialog and the export and delete task callbacks later use to
 * update that row. Files picked through MainActivity are imported into the "Videos" folder.
 * Event-bus FolderEvents add folders, update covers or show and remove the ad view, with
 * registration in onStart and removal in onDestroy.
 */
package com.taltenor.ui.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.taltenor.R;
import com.taltenor.databinding.VideoFoldersBinding;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.recovery.DeleteFilesTask;
import com.taltenor.recovery.ExportTask;
import com.taltenor.recovery.ImportFilesTask;
import com.taltenor.recovery.TaskListener;
import com.taltenor.ui.adapter.VideoFolderAdapter;
import com.taltenor.ui.activities.BaseActivity;
import com.taltenor.ui.activities.MainActivity;
import com.taltenor.ui.activities.SecureBaseActivity;
import com.taltenor.ui.activities.VideoListActivity;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.MediaPickerHelper;
import com.taltenor.utils.MediaSaver;

import java.util.ArrayList;
import java.util.List;

import app.local.store.LocalStore;

import org.greenrobot.eventbus.Subscribe;

public class VideoFoldersFragment extends BaseFragment implements TaskListener, MainActivity.MediaListener {

    private VideoFoldersBinding binding;
    private VideoFolderAdapter folderAdapter;
    /**
     * Adapter position of the row whose menu was opened last; read later by renameFolder,
     * onCompleted and onFinished.
     */
    private int selectedPosition;
    /**
     * Shared by the folder adapter and the import task.
     */
    private MediaSaver folderLoader;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first inflation also registers this fragment as the video listener of a MainActivity
        // host, so that happens only once.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_folders, container, false);
            if(activity instanceof MainActivity)
            {
                ((MainActivity)activity).setVideoListener(this);
            }
            initFolders();
        }

        return binding.getRoot();
    }

    /**
     * Only the first folder named exactly "Videos" is marked as default, and that hides rename and
     * delete in its menu.
     */
    private void initFolders() {
        List<FolderInfo> mediaFolders = database.getFoldersByType("V");
        if (mediaFolders != null && !mediaFolders.isEmpty()) {
            for (int i = 0; i < mediaFolders.size(); i++) {
                if ("Videos".equals(mediaFolders.get(i).getName())) {
                    mediaFolders.get(i).setDefault(true);
                    break;
                }
            }
        }

        // A secure host already has a storage field; any other host gets a new storage from
        // AppUtils.
        if(activity instanceof SecureBaseActivity) {
            folderLoader = new MediaSaver(activity, storage, new LocalStore(activity));
        } else {
            folderLoader = new MediaSaver(activity, AppUtils.createStorage(activity), new LocalStore(activity));
        }

        folderAdapter = new VideoFolderAdapter(mediaFolders, database, folderLoader) {
            @Override
            public void onFolderClick(int position, FolderInfo folderInfo) {
                Intent i = new Intent(activity, VideoListActivity.class);
                i.putExtra("folderId", folderInfo.getId());
                // The host's login flag is cleared before startActivity runs, so it is already
                // false when the list screen opens.
                if(activity instanceof SecureBaseActivity) {
                    ((SecureBaseActivity)activity).setShouldShowLogin(false);
                }
                startActivity(i);
            }

            @Override
            public void onMenuClick(int position, FolderInfo folderInfo, View v) {
                showFolderMenu(position, folderInfo, v);
            }
        };

        binding.recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        binding.recyclerView.setAdapter(folderAdapter);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());

        updateEmptyView();
    }

    /**
     * Must run after every change to the adapter's count (add, refresh, remove) so the grid and
     * the empty layout never show together.
     */
    private void updateEmptyView() {
        if (folderAdapter.getItemCount() <= 0) {
            binding.recyclerView.setVisibility(View.GONE);
            binding.errorLayout.setVisibility(View.VISIBLE);
        } else {
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFolderAdded(FolderInfo selected) {
        try {
            folderAdapter.addFolder(selected);
            updateEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        List<FolderInfo> mediaFolders = database.getFoldersByType("V");
        if (mediaFolders != null && !mediaFolders.isEmpty()) {
            for (int i = 0; i < mediaFolders.size(); i++) {
                FolderInfo folderInfo = mediaFolders.get(i);
                if ("Videos".equals(folderInfo.getName())) {
                    folderInfo.setDefault(true);
                    break;
                }
            }
        }
        folderAdapter.setFolders(mediaFolders);
        updateEmptyView();
    }

    @Override
    public void onFilesPicked(List<String> filesPaths) {
        // Runs only while the fragment is attached, because the task needs the activity. The
        // picked paths go into the "Videos" folder of type "V" under the user's folder name, with
        // this fragment receiving the task callbacks.
        if (isAdded()) {
            new ImportFilesTask(activity, database, storage, folderLoader).setCallback(this)
                    .setFolderName("Videos", "V", settings.getUserFolderName())
                    .setPaths(filesPaths);
        }
    }

    private void showFolderMenu(int position, final FolderInfo folder, View v) {
        selectedPosition = position;
        final PopupMenu popup = new PopupMenu(activity, v);
        popup.getMenuInflater().inflate(R.menu.popup_filters, popup.getMenu());

        if (folder.isCoverImageEnabled()) {
            popup.getMenu().findItem(R.id.menu_album_cover).setTitle(R.string.hide_cover_image);
        } else {
            popup.getMenu().findItem(R.id.menu_album_cover).setTitle(R.string.show_cover_image);
        }

        // An empty folder has no cover to toggle and nothing to export, so both items are
        // disabled.
        if (database.countFilesInFolder(folder.getId()) <= 0) {
            popup.getMenu().findItem(R.id.menu_album_cover).setEnabled(false);
            popup.getMenu().findItem(R.id.menu_unlock).setEnabled(false);
        }

        if (folder.isDefault()) {
            popup.getMenu().findItem(R.id.menu_rename).setVisible(false);
            popup.getMenu().findItem(R.id.menu_delete).setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menu_unlock:
                        // Every file in the folder is marked selected and the whole list is passed
                        // to the export along with its size.
                        ArrayList<FileItem> fileItems = database.getFilesInFolder(folder.getId());
                        for (int i = 0; i < fileItems.size(); i++) {
                            fileItems.get(i).setSelected(true);
                        }

                        new ExportTask(activity, storage, "V", database)
                                .setCallback(VideoFoldersFragment.this)
                                .startExport(fileItems, fileItems.size());

                        break;
                    case R.id.menu_album_cover:

                        // Flips the flag, saves it to the database, then redraws only the recorded
                        // row.
                        if (folder.isCoverImageEnabled()) {
                            folder.setCoverImageEnabled(false);
                        } else {
                            folder.setCoverImageEnabled(true);
                        }

                        database.setFolderCoverImageEnabled(folder.getId(), folder.isCoverImageEnabled());
                        folderAdapter.notifyItemChanged(selectedPosition);
                        break;

                    case R.id.menu_rename:
                        renameFolder(folder);
                        break;

                    case R.id.menu_delete:
                        // counted now, as the deletion takes the files
                        folder.setCount(database.countFilesInFolder(folder.getId()));
                        // The task asks for confirmation; onFinished runs after the folder has
                        // been deleted.
                        new DeleteFilesTask(activity, storage, database).setCallback(VideoFoldersFragment.this).confirmDeleteFolder(folder);
                        break;

                    default:
                        // Returning false leaves unknown items to other handlers.
                        return false;
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * A name already taken in the database only shows a toast. Otherwise the adapter renames the
     * row at selectedPosition and returns its folder id, which is then used for the database
     * update.
     */
    public void renameFolder(final FolderInfo folderInfo) {
        MediaPickerHelper helper = new MediaPickerHelper(activity, settings);
        helper.showRenameAlbumDialog(folderInfo.getDisplayName(), new MediaPickerHelper.AlbumCallback() {
            @Override
            public void onAlbumReady(FolderInfo info) {
                String albumName = info.getDisplayName();

                if (!database.isFolderDisplayNameTaken(albumName)) {
                    int id = folderAdapter.renameFolder(selectedPosition, albumName);
                    database.updateFolderDisplayName(id, albumName);
                } else {
                    Toast.makeText(activity, R.string.validation_folder_exists, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment returns to the foreground, but unregistering
        // happens only in onDestroy, so the check avoids the exception EventBus throws on a second
        // registration.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        super.onDestroy();
    }

    //region EventBus
    @Subscribe
    public void onFolderUpdate(EventMessages.FolderEvent event) {
        // Events with the selected flag concern ads: for guests the ad loads if it is not yet
        // visible, and for everyone else a visible ad is destroyed and hidden.
        if (event.getSelected()) {
            if (AppUtils.isGuest()) {
                if (binding.adView.getVisibility() != View.VISIBLE) {
                    if(activity instanceof SecureBaseActivity) {
                        ((SecureBaseActivity) activity).loadGoogleAds(binding.adView);
                    }                }
            } else {
                if (binding.adView.getVisibility() == View.VISIBLE) {
                    binding.adView.destroy();
                    binding.adView.setVisibility(View.GONE);
                }
            }
        } else {
            if (event.getFolder() != null) {
                // Folders of other types are ignored, so only video folders reach this grid.
                if ("V".equalsIgnoreCase(event.getFolder().getType())) {
                    onFolderAdded(event.getFolder());
                }
            } else if (event.getIndex() == -1) {
                // For a cover update with index -1, the count field carries the folder id, and -1
                // there means no folder; only the first matching row is changed.
                int folderId = event.getCount();
                if (folderId != -1) {
                    List<FolderInfo> folders = folderAdapter.getFolders();
                    for (int i = 0; i < folders.size(); i++) {
                        if (folderId == folders.get(i).getId()) {
                            folders.get(i).setCoverImageEnabled(event.getEnabled());
                            folders.get(i).setCoverImageName(event.getLabel());
                            folderAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }
    //endregion

    @Override
    public void onTaskStarted() {
        showProgress();
    }

    @Override
    public void onError(Exception e) {
        // Errors are only logged; the progress indicator stays as it is.
        AppLogger.errorWithTag("ImageFoldersFragment", e.getMessage());
    }

    @Override
    public void onFilesReady(List<FileItem> fileItems) {
        hideProgress();
        if (isAdded() && fileItems != null && !fileItems.isEmpty()) {
            Toast.makeText(activity, String.format(getString(R.string.file_hided_msg), fileItems.size()), Toast.LENGTH_SHORT).show();
        }
        if(activity instanceof SecureBaseActivity) {
            ((SecureBaseActivity) activity).setShouldShowLogin(false);
            ((SecureBaseActivity) activity).showInterstitial();
        }
    }

    //region TaskListener

    @Override
    public void onCompleted(List<Integer> fileIDs, boolean allSuccess) {
        // After an export the folder's files are gone, so the cover image name of the recorded row
        // is cleared in both the adapter and the database.
        hideProgress();

        folderAdapter.getFolders().get(selectedPosition).setCoverImageName("");
        database.updateFolderCoverImageName(folderAdapter.getFolders().get(selectedPosition).getId(), "");
        folderAdapter.notifyItemChanged(selectedPosition);

        if (isAdded()) {
            Toast.makeText(activity, String.format(getString(R.string.file_unlocked_msg), fileIDs.size()), Toast.LENGTH_SHORT).show();
        }
        // Reports the export along with the number of exported files.
        if(activity instanceof BaseActivity) {
            ((BaseActivity) activity).addEventFacebook("unlockImageFolder", "folderSize", String.valueOf(fileIDs.size()));
        }
    }
    @Override
    public void onRemoved(List<Integer> fileIDs, boolean allSuccess) {
    }
    @Override
    public void onFinished() {
        hideProgress();

        if (isAdded()) {
            Toast.makeText(activity, getString(R.string.folder_deleted_msg), Toast.LENGTH_SHORT).show();
        }

        if(activity instanceof BaseActivity) {
            ((BaseActivity) activity).addEventFacebook("deleteImageFolder", "folderSize", String.valueOf(folderAdapter.getFolders().get(selectedPosition).getCount()));
        }
        folderAdapter.removeFolder(selectedPosition);
        updateEmptyView();
    }
    //endregion
}
