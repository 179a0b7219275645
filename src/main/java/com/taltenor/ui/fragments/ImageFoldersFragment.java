/*
 * Shows folders of type "I" in a two-column grid and drives per-folder actions from a popup menu.
 * Folders come from AppLockerDatabase. Rename, delete, unlock and cover toggles act on the row
 * stored in selectedPosition, and the TaskListener callbacks read that same position when the
 * background tasks report back. Events handled in onFolderUpdate toggle the banner ad, add new
 * folders or update a folder's cover title. Built-in albums are flagged default so that their menu
 * hides rename and delete.
 */
package com.taltenor.ui.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.local.store.LocalStore;
import com.taltenor.R;
import com.taltenor.databinding.AdListBindingBase;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.recovery.DeleteFilesTask;
import com.taltenor.recovery.ExportTask;
import com.taltenor.recovery.ImportFilesTask;
import com.taltenor.recovery.TaskListener;
import com.taltenor.ui.activities.BaseActivity;
import com.taltenor.ui.activities.ImageListActivity;
import com.taltenor.ui.activities.MainActivity;
import com.taltenor.ui.activities.SecureBaseActivity;
import com.taltenor.ui.adapter.FolderAdapter;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaPickerHelper;
import com.taltenor.utils.MediaSaver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ImageFoldersFragment extends BaseFragment implements TaskListener, MainActivity.MediaListener {
    private FolderAdapter folderAdapter;
    private MediaSaver folderLoader;
    private AdListBindingBase binding;

    /**
     * Index of the row whose menu was opened last. The rename callback, onCompleted and onFinished
     * read it later, so opening another menu before a task finishes changes the row those
     * callbacks act on.
     */
    private int selectedPosition;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and folder list are built only on the first call for this fragment instance;
        // later calls return the same root view.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_image_folders, container, false);
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setImageListener(this);
            }
            loadFolders();
        }
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        // The bus registers only when not yet registered, and onDestroy() mirrors this by
        // unregistering only when registered, so that the album screens' changes reach the tab.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
        super.onStart();
    }

    /**
     * Loads the image folders into the grid
     */
    public void loadFolders() {
        // A null or empty list is passed to the adapter unchanged.
        List<FolderInfo> items = database.getFoldersByType("I");
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                FolderInfo folder = items.get(i);
                // Built-in albums
                switch (folder.getName()) {
                    case "Main Album":
                    case "Cards IDs":
                    case "Significant":
                        folder.setDefault(true);
                        break;
                }
            }
        }

        // With a secure host, the storage field (the activity's mStorage) is reused; otherwise a
        // new storage is built here from AppUtils.createStorage instead of using the field.
        if (activity instanceof SecureBaseActivity) {
            folderLoader = new MediaSaver(activity, storage, new LocalStore(activity));
        } else {
            folderLoader = new MediaSaver(activity,
                    AppUtils.createStorage(activity), new LocalStore(activity));
        }
        folderAdapter = new FolderAdapter(items, database, folderLoader) {
            @Override
            public void onItemClick(int position, FolderInfo folderInfo) {
                Intent intent = new Intent(activity, ImageListActivity.class);
                // A folder's id is used here and in every database call in this
                // class.
                intent.putExtra("folderId", folderInfo.getId());
                // The host's login flag is cleared before the intent is handed to startActivity(intent).
                if (activity instanceof SecureBaseActivity)
                    ((SecureBaseActivity) activity).setShouldShowLogin(false);
                ImageFoldersFragment.this.startActivity(intent);
            }

            @Override
            public void onItemMenuClick(int position, FolderInfo folderInfo, View v) {
                showFolderMenu(position, folderInfo, v);
            }
        };
        binding.rvImageFolders.setLayoutManager(new GridLayoutManager(activity, 2));
        binding.rvImageFolders.setAdapter(folderAdapter);
        binding.rvImageFolders.setItemAnimator(new DefaultItemAnimator());

        updateEmptyView();
    }

    @Override
    public void onFolderAdded(FolderInfo folderInfo) {
        try {
            // If the adapter throws, the exception is printed and updateEmptyView is skipped.
            folderAdapter.addItem(folderInfo);
            updateEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        List<FolderInfo> items = database.getFoldersByType("I");
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                FolderInfo folder = items.get(i);
                switch (folder.getName()) {
                    case "Main Album":
                    case "Cards IDs":
                    case "Significant":
                        folder.setDefault(true);
                        break;
                }
            }
        }
        // Replaces the adapter's list in place; the layout manager is left as it is.
        folderAdapter.replaceItems(items);
        updateEmptyView();
    }

    @Override
    public void onFilesPicked(List<String> paths) {
        // The import runs only when isAdded() returns true. It always targets the built-in "Main Album"
        // of type "I" under the user's folder name, with this fragment set as the task's
        // TaskListener.
        if (isAdded())
            new ImportFilesTask(activity, database, storage, folderLoader)
                    .setCallback(this)
                    .setFolderName(
                            "Main Album",
                            "I", settings.getUserFolderName())
                    .setPaths(paths);
    }

    @Override
    public void onDestroy() {
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        super.onDestroy();
    }

    private void showFolderMenu(final int position, final FolderInfo folderInfo, final View btnMenu) {
        // Stored before the menu is shown because the chosen action, possibly much later in a task
        // callback, reads it.
        selectedPosition = position;

        PopupMenu popupMenu = new PopupMenu(activity, btnMenu);
        popupMenu.getMenuInflater().inflate(R.menu.popup_filters, popupMenu.getMenu());

        // A selected folder currently shows its cover, as setFolderCoverImageEnabled below
        // records, so the item offers to hide it, and the reverse for an unselected folder.
        if (folderInfo.isCoverImageEnabled())
            popupMenu.getMenu().findItem(R.id.menu_album_cover).setTitle(R.string.hide_cover_image);
        else
            popupMenu.getMenu().findItem(R.id.menu_album_cover).setTitle(R.string.show_cover_image);
        // A folder with no files has nothing to unlock or use as a cover. Both items are disabled,
        // and the cover title is reset to the show wording even if the folder is selected.
        if (database.countFilesInFolder(folderInfo.getId()) <= 0) {
            popupMenu.getMenu().findItem(R.id.menu_album_cover).setEnabled(false);
            popupMenu.getMenu().findItem(R.id.menu_album_cover).setTitle(R.string.show_cover_image);
            popupMenu.getMenu().findItem(R.id.menu_unlock).setEnabled(false);
        }

        // Default folders are the built-in albums marked in loadFolders and onRefresh.
        if (folderInfo.isDefault()) {
            popupMenu.getMenu().findItem(R.id.menu_rename).setVisible(false);
            popupMenu.getMenu().findItem(R.id.menu_delete).setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_rename:
                        renameFolder(folderInfo);
                        break;
                    case R.id.menu_delete:
                        folderInfo.setCount(database.countFilesInFolder(folderInfo.getId()));
                        new DeleteFilesTask(activity, storage, database)
                                .setCallback(ImageFoldersFragment.this)
                                .confirmDeleteFolder(folderInfo);
                        break;
                    case R.id.menu_unlock:
                        // Every file is selected before the export, and the export
                        // receives the full list with its size. onCompleted then clears the
                        // folder's cover title.
                        ArrayList<FileItem> files = database.getFilesInFolder(folderInfo.getId());
                        for (int i = 0; i < files.size(); i++) {
                            files.get(i).setSelected(true);
                        }
                        new ExportTask(activity, storage, "I", database).setCallback(ImageFoldersFragment.this)
                                .startExport(files, files.size());
                        break;
                    case R.id.menu_album_cover:
                        // Flips the flag, persists it by folder id and redraws only the row at
                        // selectedPosition.
                        if (folderInfo.isCoverImageEnabled())
                            folderInfo.setCoverImageEnabled(false);
                        else
                            folderInfo.setCoverImageEnabled(true);
                        database.setFolderCoverImageEnabled(folderInfo.getId(), folderInfo.isCoverImageEnabled());
                        folderAdapter.notifyItemChanged(selectedPosition);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Rename folder
     *
     * @param folderInfo folder to be renamed
     */
    public void renameFolder(FolderInfo folderInfo) {
        // The callback's FolderInfo shadows the parameter and carries the new display name.
        new MediaPickerHelper(activity, settings).showRenameAlbumDialog(folderInfo.getDisplayName(), new MediaPickerHelper.AlbumCallback() {
            @Override
            public void onAlbumReady(FolderInfo folderInfo) {
                String folderName = folderInfo.getDisplayName();
                // A name already in use is rejected with a toast and nothing changes. Otherwise
                // the row at selectedPosition is renamed, and the id it returns is used
                // for the database update. For example, renaming to a taken name such as "Trips"
                // only shows validation_folder_exists.
                if (!database.isFolderDisplayNameTaken(folderName)) {
                    int folderId = folderAdapter.renameItem(selectedPosition, folderName);
                    database.updateFolderDisplayName(folderId, folderName);
                } else {
                    Toast.makeText(activity, R.string.validation_folder_exists, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Updates empty view
     */
    private void updateEmptyView() {
        // Zero items hides the grid and shows llError; any count above zero does the reverse.
        if (folderAdapter.getItemCount() <= 0) {
            binding.rvImageFolders.setVisibility(View.GONE);
            binding.llError.setVisibility(View.VISIBLE);
        } else {
            binding.rvImageFolders.setVisibility(View.VISIBLE);
            binding.llError.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onFolderUpdate(EventMessages.FolderEvent event) {
        // Show or hide the banner ad
        if (event.getSelected()) {
            // For guests the ad is loaded only while it is not yet visible and the host is a
            // BaseActivity, and a MainActivity's bottom margin is raised to _40sdp. For non-guests
            // with a visible ad, adView.destroy() is called, the view is hidden and the margin goes back
            // to _15sdp.
            if (AppUtils.isGuest()) {
                if (binding.adView.getVisibility() != View.VISIBLE) {
                    if (activity instanceof BaseActivity) {
                        ((SecureBaseActivity) activity).loadGoogleAds(binding.adView);
                        if (activity instanceof MainActivity)
                            ((MainActivity) activity).setBottomMargin((int) getResources().getDimension(R.dimen._40sdp));
                    }
                }
            } else if (binding.adView.getVisibility() == View.VISIBLE) {
                binding.adView.destroy();
                binding.adView.setVisibility(View.GONE);
                if (activity instanceof MainActivity)
                    ((MainActivity) activity).setBottomMargin((int) getResources().getDimension(R.dimen._15sdp));
            }
        } else if (event.getFolder() != null) {
            // Only folders whose key is "I" are added, and the key comparison ignores case.
            if ("I".equalsIgnoreCase(event.getFolder().getType())) {
                onFolderAdded(event.getFolder());
            }
        } else if (event.getIndex() == -1) {
            // When the index is -1, count carries a folder id, and -1 there means no
            // folder. For example, count 7 finds the first item with id 7, sets its cover-enabled
            // flag from getEnabled() and its cover name from getLabel(), redraws that row and stops.
            int folderId = event.getCount();
            if (folderId != -1) {
                List<FolderInfo> items = folderAdapter.getItems();
                for (int i = 0; i < items.size(); i++) {
                    if (folderId == items.get(i).getId()) {
                        items.get(i).setCoverImageEnabled(event.getEnabled());
                        items.get(i).setCoverImageName(event.getLabel());
                        folderAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onTaskStarted() {
        showProgress();
    }

    @Override
    public void onError(Exception e) {
        // Errors are only logged under this fragment's tag.
        AppLogger.errorWithTag("ImageFoldersFragment", e.getMessage());
    }

    @Override
    public void onFilesReady(List<FileItem> items) {
        hideProgress();
        // The toast needs isAdded() to be true, but the host's login flag and interstitial are handled
        // either way.
        if (isAdded()) {
            if (items != null && !items.isEmpty()) {
                // file_hided_msg is formatted with the number of returned items.
                Toast.makeText(activity, String.format(getString(R.string.file_hided_msg),
                        items.size()), Toast.LENGTH_SHORT).show();
            }
        }
        if (activity instanceof SecureBaseActivity) {
            ((SecureBaseActivity) activity).setShouldShowLogin(false);
            ((SecureBaseActivity) activity).showInterstitial();
        }
    }

    @Override
    public void onRemoved(List<Integer> ids, boolean isRemoved) {
    }

    @Override
    public void onCompleted(List<Integer> ids, boolean isExport) {
        hideProgress();
        // Clears the cover title of the unlocked folder both in the adapter and, by its id,
        // in the database, then redraws that row.
        folderAdapter.getItems().get(selectedPosition).setCoverImageName("");
        database.updateFolderCoverImageName(folderAdapter.getItems().get(selectedPosition).getId(), "");
        folderAdapter.notifyItemChanged(selectedPosition);
        if (isAdded()) {
            Toast.makeText(activity, String.format(getString(R.string.file_unlocked_msg),
                    ids.size()), Toast.LENGTH_SHORT).show();
        }
        // The analytics event records how many ids the export returned.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addEventFacebook("unlockImageFolder","folderSize", String.valueOf(ids.size()));
        }
    }

    @Override
    public void onFinished() {
        hideProgress();
        if (isAdded()) {
            Toast.makeText(activity, getString(R.string.folder_deleted_msg), Toast.LENGTH_SHORT).show();
        }
        // The file count was taken when the deletion was confirmed, before the files went, and is
        // read before removeItem drops the entry at selectedPosition.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addEventFacebook("deleteImageFolder",
                    "folderSize", String.valueOf(folderAdapter.getItems().get(selectedPosition).getCount()));
        }
        folderAdapter.removeItem(selectedPosition);
        // Recomputed so that deleting the last folder switches to the empty view.
        updateEmptyView();
    }

}
