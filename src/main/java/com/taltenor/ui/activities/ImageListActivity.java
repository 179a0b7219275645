/*
 * Shows the images of one locked folder in a grid and runs import, delete, export, cover and
 * hide/show actions on them. The folder is loaded from the database by the "folderId" extra. After
 * that, its getId() value serves as the folder key for file lookups, database updates, the
 * full-screen viewer and posted events. Recovery tasks report back through the TaskListener
 * callbacks, and these all end in finishOperation, which resets selection, empty state, menu and
 * cover. The options menu is cached in onPrepareOptionsMenu, so helpers that touch it skip the
 * menu until then. Folder changes go out as FolderEvent on the shared bus, and this activity also
 * subscribes there while registered.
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

import com.facebook.appevents.AppEventsLogger;
import com.taltenor.R;
import com.taltenor.databinding.ImageFolderBaseBinding;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.recovery.DeleteFilesTask;
import com.taltenor.recovery.ExportTask;
import com.taltenor.recovery.ImportFilesTask;
import com.taltenor.recovery.TaskListener;
import com.github.clans.fab.FloatingActionMenu;
import com.taltenor.ui.adapter.MediaAdapter;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaPickerHelper;
import com.taltenor.utils.MediaSaver;

import app.local.store.LocalStore;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ImageListActivity extends SecureBaseActivity
    implements View.OnClickListener, TaskListener {
  /**
   * Initial grid column count; the grid-type action later switches between 1, 2 and 3 columns.
   */
  private static final int DEFAULT_SPAN_COUNT = 3;
  private ImageFolderBaseBinding binding;
  private MediaAdapter imageAdapter;
  /**
   * Null when no folder matches the intent extra; setupGrid then finishes the activity, and
   * onCreate returns before any toolbar or ad setup.
   */
  private FolderInfo folder;
  private MediaPickerHelper imagePicker;
  /**
   * Stays null until onPrepareOptionsMenu runs, which is why most helpers check it before touching
   * menu items.
   */
  private Menu menu;
  private MediaSaver mediaSaver;
  private AppLockerDatabase database;
  private GridLayoutManager gridLayoutManager;

  private AppEventsLogger analytics;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_image_list);
    // initComponents must run first, because it loads the folder that setupGrid and the rest of
    // onCreate read.
    initComponents();
    setupGrid();
    if (folder == null) {
      return;
    }
    setUpToolbar(binding.toolbar.toolbar, folder.getDisplayName());
    updateAdsVisibility();
  }

  /**
   * Registration is kept through onStop and only removed in onDestroy, so bus events still reach
   * this screen while it is in the background.
   */
  @Override protected void onStart() {
    if (!EventBusHolder.getBus().isRegistered(this)) {
      EventBusHolder.getBus().register(this);
    }

    super.onStart();
  }

  @Override protected void onDestroy() {
    if (EventBusHolder.getBus().isRegistered(this)) {
      EventBusHolder.getBus().unregister(this);
    }

    super.onDestroy();
  }

  private void initComponents() {
    analytics = AppEventsLogger.newLogger(this);
    database = new AppLockerDatabase(this);
    imagePicker = new MediaPickerHelper(this, this.session);
    mediaSaver = new MediaSaver(this, this.mStorage, new LocalStore(this));
    // A missing extra falls back to id 0, and getFolderById may then return null.
    int folderId = this.getIntent().getIntExtra("folderId", 0);
    folder = database.getFolderById(folderId);
    binding.fabGallery.setOnClickListener(this);
    binding.fabCamera.setOnClickListener(this);
    binding.ivUnlock.setOnClickListener(this);
    binding.ivDelete.setOnClickListener(this);
    // The overlay is shown only while the floating menu is open; tapping it calls fabMenu.close(true)
    // and hides the overlay itself.
    binding.viewFloat.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        binding.fabMenu.close(true);
        v.setVisibility(View.GONE);
      }
    });


    binding.fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
      @Override public void onMenuToggle(boolean opened) {
        if (opened) {
          binding.viewFloat.setVisibility(View.VISIBLE);
        } else {
          binding.viewFloat.setVisibility(View.GONE);
        }
      }
    });
  }

  private void setupGrid() {

    if (folder != null) {

      // Files are looked up by folder.getId(), not by the intent's folderId; the viewer below
      // receives the same value.
      List<FileItem> fileItems = database.getFilesInFolder(folder.getId());
      imageAdapter = new MediaAdapter(folder.getName(), fileItems, this.session, database,
          mediaSaver) {

        // A count of 0 returns the screen to browsing: the title goes back to the folder name and
        // the label shows the photo count. A count of 1 marks the first pick and switches to the
        // selection UI. Every count of 1 or more rewrites the label, so selecting a third item
        // (count 3) only updates the text to the selected_count format with 3.
        @Override public void onSelectionCountChanged(int count) {
          if (count == 0) {
            ImageListActivity.this.setNormalMode(true);
            binding.toolbar.tvTitle.setText(folder.getDisplayName());
            updateSelectedCount();
            return;
          } else if (count == 1) {
            ImageListActivity.this.setNormalMode(false);
            binding.toolbar.tvTitle.setText(R.string.select_image);
          }
          binding.tvSize.setText(String.format(getString(R.string.selected_count), count));
        }

        // Reached after the album-cover action turns on single-select mode; it leaves that UI and
        // saves the picked item as cover.
        @Override public void onSingleSelect(int position) {
          Toast.makeText(ImageListActivity.this, R.string.cover_image_changed, Toast.LENGTH_SHORT)
              .show();
          binding.toolbar.tvTitle.setText(folder.getDisplayName());
          ImageListActivity.this.setNormalMode(true);
          setCoverImage(position);
          binding.fabMenu.setVisibility(View.VISIBLE);
        }

        @Override public void onItemClick(int position) {
          Intent intent = new Intent(ImageListActivity.this, FullScreenViewActivity.class);
          intent.putExtra("folderId", folder.getId());
          intent.putExtra("position", position);
          // shouldShowLogin is cleared before every launch of another screen from here (viewer,
          // camera, picker), and again after each task finishes.
          shouldShowLogin = false;
          startActivity(intent);
        }
      };

      gridLayoutManager = new GridLayoutManager(this, DEFAULT_SPAN_COUNT);
      binding.rvImageFolders.setLayoutManager(gridLayoutManager);
      binding.rvImageFolders.setAdapter(imageAdapter);
      binding.rvImageFolders.setItemAnimator(new DefaultItemAnimator());

      updateEmptyState();
    } else {
      Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
      finish();
    }
  }

  /**
   * The picker helper turns the result into file paths. Only a non-empty list starts an import,
   * whose outcome arrives in onFilesReady.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    List<String> imagePaths =
        imagePicker.handleActivityResult(requestCode, resultCode, data);

    if (imagePaths != null && !imagePaths.isEmpty()) {
      new ImportFilesTask(this, database, mStorage, mediaSaver).setCallback(this)
          .setTargetFolder(folder)
          .setPaths(imagePaths);


    }
  }

  /**
   * Every click first calls fabMenu.close(true) before dispatching on the view id.
   */
  @Override public void onClick(View view) {
    binding.fabMenu.close(true);


    switch (view.getId()) {
      case R.id.ivGallery:
        // Action 2 opens the gallery picker and action 1 the camera, matching the switch in
        // pickImage.
        pickImage(2);
        break;

      case R.id.ivCamera:
        pickImage(1);
        break;

      // The whole item list is passed; the check here only ensures at least one item is selected.
      // Results come back in onRemoved.
      case R.id.ivDelete:
        if (imageAdapter.getSelectedCount() > 0) {
          new DeleteFilesTask(this, mStorage, database).setCallback(this)
              .confirmDeleteFiles(imageAdapter.getItems());
        } else {
          Toast.makeText(this, R.string.select_images_to_delete, Toast.LENGTH_LONG).show();
        }
        break;

      // Export gets both the item list and the selected count; results come back in
      // onCompleted.
      case R.id.ivUnlock:
        if (imageAdapter.getSelectedCount() > 0) {
          new ExportTask(this, mStorage, "I", database).setCallback(
              this)
              .startExport(imageAdapter.getItems(), imageAdapter.getSelectedCount());
        } else {
          Toast.makeText(this, R.string.select_images_to_export, Toast.LENGTH_LONG).show();
        }
    }
  }

  /**
   * Asks for WRITE_EXTERNAL_STORAGE first; the picker or camera opens only when it is granted. A
   * denial does nothing, and an action other than 1 or 2 is ignored.
   */
  private void pickImage(final int action) {
    checkAndRequestPermissions(new String[] {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    }, new PermissionCallback() {
      @Override public void onPermissionsGranted() {
        switch (action) {
          case 1:
            shouldShowLogin = false;
            imagePicker.launchCamera(1);
            break;

          case 2:
            shouldShowLogin = false;
            imagePicker.pickImage(1);
            break;
        }
      }

      @Override public void onPermissionsDenied() {

      }
    });
  }

  /**
   * Hide or show is offered depending on folder.isCoverImageEnabled(). All three folder actions are
   * disabled while the adapter holds no items.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    if (folder.isCoverImageEnabled()) {
      menu.findItem(R.id.action_hide).setVisible(true);
      menu.findItem(R.id.action_show).setVisible(false);
    } else {
      menu.findItem(R.id.action_hide).setVisible(false);
      menu.findItem(R.id.action_show).setVisible(true);
    }
    if (imageAdapter.getItems().isEmpty()) {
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

  /**
   * Caches the menu for later visibility changes made outside the menu callbacks.
   */
  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    this.menu = menu;
    return super.onPrepareOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.actionSelectAll:
        // toggleSelectAll flips the flags on the items. The label and the adapter are then updated
        // to match the result.
        boolean isAllSelected = toggleSelectAll();
        if (isAllSelected) {
          binding.tvSize.setText(
              String.format(getString(R.string.selected_count), imageAdapter.getItemCount()));
          imageAdapter.selectAll();
        } else {
          binding.tvSize.setText(String.format(getString(R.string.selected_count), 0));
          imageAdapter.clearSelection();
        }
        break;

      case R.id.actionGridType:
        // Cycles the layout type 1 -> 2 -> 3 -> 1 together with the span count.
        if (imageAdapter.getItemCount() > 0) {
          // Each step sets the adapter's layout type and the span count together. The icon then
          // shows the next option, e.g. type 2 (two columns) shows the three-column icon.
          switch (imageAdapter.getLayoutType()) {
            case 1:
              imageAdapter.setLayoutType(2);
              gridLayoutManager.setSpanCount(2);
              menu.findItem(R.id.actionGridType).setIcon(R.drawable.ic_grid_span_three);
              break;
            case 2:
              imageAdapter.setLayoutType(3);
              gridLayoutManager.setSpanCount(3);
              menu.findItem(R.id.actionGridType).setIcon(R.drawable.ic_grid_list);
              break;
            case 3:
              imageAdapter.setLayoutType(1);
              gridLayoutManager.setSpanCount(1);
              menu.findItem(R.id.actionGridType).setIcon(R.drawable.ic_grid_span_two);
              break;
          }
        }
        break;

      // Turns the folder's cover image off in memory and in the database, then updates the menu
      // and posts the change.
      case R.id.action_hide:
        folder.setCoverImageEnabled(false);
        database.setFolderCoverImageEnabled(folder.getId(), false);
        refreshMenuAndNotify();
        break;

      case R.id.action_show:
        folder.setCoverImageEnabled(true);

        // When no cover is set yet and the folder has items, the first item's name becomes the
        // cover before it is enabled.
        if (TextUtils.isEmpty(folder.getCoverImageName()) && imageAdapter.getItemCount() > 0) {
          folder.setCoverImageName(imageAdapter.getItems().get(0).getName());
        }
        database.setFolderCoverImageEnabled(folder.getId(), true);
        refreshMenuAndNotify();
        break;

      // Hides all folder actions while in single-select mode. onSingleSelect or the back key
      // restores them.
      case R.id.action_change_album_cover:
        menu.findItem(R.id.actionGridType).setVisible(false);
        menu.findItem(R.id.action_show).setVisible(false);
        menu.findItem(R.id.action_hide).setVisible(false);
        menu.findItem(R.id.action_change_album_cover).setVisible(false);
        imageAdapter.setSingleSelectMode(true);
        binding.toolbar.tvTitle.setText(R.string.select_image);
        binding.fabMenu.setVisibility(View.GONE);
        Toast.makeText(this, R.string.change_album_cover_message, Toast.LENGTH_SHORT).show();
        break;
    }
    return true;
  }

  // Marks every item when at least one is unmarked, otherwise unmarks all; returns the new state.
  private boolean toggleSelectAll() {
    // The items' selected flag serves as the select-all marker. One unmarked item is enough to
    // mark them all.
    boolean allSelected = true;
    int i = 0;
    List<FileItem> items = imageAdapter.getItems();
    for (FileItem media : items) {
      if (!media.isSelected()) {
        allSelected = false;
        break;
      }
    }

    // Every item gets the same value. With three items where one is unmarked, all three end up
    // marked and true is returned.
    while (i < items.size()) {
      items.get(i).setSelected(!allSelected);
      i++;
    }

    return !allSelected;
  }

  @Subscribe public void onFolderUpdate(EventMessages.FolderEvent event) {
    AppLogger.errorWithTag("Image List Activity Event Bus : ", "Folder Update");
    // An index other than -1 removes that grid item and rechecks the empty state. Otherwise a
    // selected event only refreshes the ads.
    if (event.getIndex() != -1) {
      imageAdapter.removeItem(event.getIndex());
      updateEmptyState();
    } else if (event.getSelected()) {
      updateAdsVisibility();
    }
  }

  @Subscribe public void onUploadFileCompleted(EventMessages.SelectionEvent event) {
    AppLogger.errorWithTag("Image List Activity Event Bus : ", "Upload File Completed");
    FileItem file = event.getFile();
    if (file != null) {
      // getId() is used as the file key on both sides. Every matching item is marked uploaded,
      // not just the first.
      int fileId = file.getId();
      List<FileItem> fileList = imageAdapter.getItems();
      for (int i = 0; i < fileList.size(); i++) {
        if (fileId == fileList.get(i).getId()) {
          fileList.get(i).setUploaded(true);
        }
      }
    }
  }


  /**
   * Acts only when the ad's visibility must change. For guests the ads load and the menu's bottom
   * margin grows to _40sdp to clear the ad. Otherwise the ad is removed and the margin goes back
   * to _15sdp. The end margin is kept in both cases.
   */
  private void updateAdsVisibility() {
    if (AppUtils.isGuest()) {
      if (binding.adView.getVisibility() != View.VISIBLE) {
        loadGoogleAds(binding.adView);
        ((ViewGroup.MarginLayoutParams) binding.fabMenu.getLayoutParams()).setMargins(0, 0,
            ((ViewGroup.MarginLayoutParams) binding.fabMenu.getLayoutParams()).getMarginEnd(),
            (int) getResources().getDimension(R.dimen._40sdp));
      }
    } else {
      if (binding.adView.getVisibility() == View.VISIBLE) {
        binding.adView.destroy();
        binding.adView.setVisibility(View.GONE);
        ((ViewGroup.MarginLayoutParams) binding.fabMenu.getLayoutParams()).setMargins(0, 0,
            ((ViewGroup.MarginLayoutParams) binding.fabMenu.getLayoutParams()).getMarginEnd(),
            (int) getResources().getDimension(R.dimen._15sdp));
      }
    }
  }

  /**
   * Marks the item as the cover (setCover) and saves its name as the folder cover. Both the file
   * and the folder row are then updated before the change is posted.
   */
  public void setCoverImage(int position) {
    final FileItem item = imageAdapter.getItems().get(position);
    item.setCover(true);
    folder.setCoverImageName(item.getName());
    database.updateFileCoverImage(item);
    database.updateFolderCoverImageName(folder.getId(), folder.getCoverImageName());
    refreshMenuAndNotify();
  }

  private void updateSelectedCount() {
    String selectedCount = String.valueOf(imageAdapter.getItemCount());
    String title;
    // Only counts above 1 use the plural: 5 gives "5 photos", while 1 and 0 give "1 photo" and "0
    // photo".
    if ((imageAdapter.getItemCount()) > 1) {
      title = selectedCount + " photos";
    } else {
      title = selectedCount + " photo";
    }

    binding.tvSize.setText(title);
  }

  @Override public void addEventFacebook(String eventName) {
    analytics.logEvent(eventName);
  }

  /**
   * Sends the event with a bundle holding one string parameter.
   */
  @Override public void addEventFacebook(String eventName, String eventParameter,
      String eventValue) {
    Bundle bundle = new Bundle();
    bundle.putString(eventParameter, eventValue);
    analytics.logEvent(eventName, bundle);
  }

  private void updateEmptyState() {
    // A count of zero is treated as an empty folder: the grid is hidden, the error view shown,
    // selection left and the cover title cleared. The label is refreshed in both branches.
    if (imageAdapter.getItemCount() == 0) {
      binding.rvImageFolders.setVisibility(View.GONE);
      binding.tvError.setVisibility(View.VISIBLE);
      imageAdapter.setSelectionMode(false, false);
      folder.setCoverImageName("");
      if (menu != null) {
        menu.findItem(R.id.action_hide).setEnabled(false);
        menu.findItem(R.id.action_show).setEnabled(false);
        menu.findItem(R.id.action_change_album_cover).setEnabled(false);
      }
    } else {
      binding.rvImageFolders.setVisibility(View.VISIBLE);
      binding.tvError.setVisibility(View.GONE);
      if (menu != null) {
        menu.findItem(R.id.action_hide).setEnabled(true);
        menu.findItem(R.id.action_show).setEnabled(true);
        menu.findItem(R.id.action_change_album_cover).setEnabled(true);
      }
    }
    updateSelectedCount();
  }

  /**
   * true restores the browsing UI: grid type, album cover and hide/show are visible, the bottom
   * action bar is hidden and the floating menu is shown. false shows only select-all and the
   * bottom bar. The ad is visible only when browsing as a guest.
   */
  private void setNormalMode(boolean enabled) {
    if (menu != null) {
      menu.findItem(R.id.actionGridType).setVisible(enabled);
      menu.findItem(R.id.actionSelectAll).setVisible(!enabled);
      if (enabled) {
        updateSelectedCount();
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
      menu.findItem(R.id.action_change_album_cover).setVisible(enabled);
    }
    binding.llBottomUnlock.setVisibility(enabled ? View.GONE : View.VISIBLE);

    binding.adView.setVisibility(enabled && AppUtils.isGuest() ? View.VISIBLE : View.GONE);

    binding.fabMenu.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  /**
   * Back first leaves multi-select, then single-select, then calls fabMenu.close(true) when
   * fabMenu.isOpened() is true. Only after those does it leave the screen.
   */
  @Override public void onBackPressed() {
    if (imageAdapter.isSelectionMode()) {
      setNormalMode(true);
      imageAdapter.setSelectionMode(false, true);
      binding.toolbar.tvTitle.setText(folder.getDisplayName());
    } else if (imageAdapter.isSingleSelectMode()) {
      setNormalMode(true);
      imageAdapter.setSingleSelectMode(false);
      binding.toolbar.tvTitle.setText(folder.getDisplayName());
    } else if (binding.fabMenu.isOpened()) {
      binding.fabMenu.close(true);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * The progress bar shown here is hidden in finishOperation.
   */
  @Override public void onTaskStarted() {
    showProgressBar();
  }

  @Override public void onFinished() {

  }

  /**
   * shouldChangeImage is taken before the new items are added. Importing into an empty folder
   * therefore makes the first item the cover.
   */
  @Override public void onFilesReady(List<FileItem> files) {
    boolean shouldChangeImage = imageAdapter.getItemCount() <= 0;
    if (files != null && !files.isEmpty()) {
      imageAdapter.addItems(files);
      Toast.makeText(ImageListActivity.this, String.format(getString(R.string.file_hided_msg), files.size()),
          Toast.LENGTH_SHORT).show();
    }
    finishOperation("lockGalleryImage", "hidedImageCount", String.valueOf(files.size()), shouldChangeImage);
  }

  /**
   * Only logs the message; no UI state is reset here.
   */
  @Override public void onError(Exception e) {
    AppLogger.errorWithTag("ImageListFragment", e.getMessage());
  }

  /**
   * The list entries are removed from the grid as item indices, and its size fills the toast and
   * the analytics value.
   */
  @Override public void onRemoved(List<Integer> positions, boolean shouldChangeImage) {
    Toast.makeText(this,
        String.format(getString(R.string.file_deleted_msg), positions.size()),
        Toast.LENGTH_SHORT).show();

    removeImages(positions);
    finishOperation("deleteImage", "hidedImageCount", String.valueOf(positions.size()),
        shouldChangeImage);
  }

  @Override public void onCompleted(List<Integer> positions, boolean shouldChangeImage) {
    Toast.makeText(this,
        String.format(getString(R.string.file_unlocked_msg), positions.size()),
        Toast.LENGTH_SHORT).show();


    removeImages(positions);
    finishOperation("unlockImage", "hidedImageCount", String.valueOf(positions.size()),
        shouldChangeImage);
  }

  /**
   * Indices are removed in list order before the adapter drops missing items.
   */
  private void removeImages(List<Integer> items) {
    for (Integer index : items) {
      imageAdapter.notifyItemRemoved(index);
    }
    imageAdapter.removeMissingItems();
  }

  /**
   * Shared ending for import, delete and export. It resets selection and the empty state, restores
   * the browsing UI, logs the event and shows an interstitial. It then resets the title and
   * updates the cover when asked.
   */
  private void finishOperation(String eventName, String paramName, String value,
      boolean shouldChangeImage) {
    hideProgressBar();
    imageAdapter.setSelectionMode(false, false);
    updateEmptyState();
    setNormalMode(true);
    addEventFacebook(eventName, paramName, value);
    shouldShowLogin = false;
    showInterstitial();
    binding.toolbar.tvTitle.setText(folder.getDisplayName());
    if (shouldChangeImage) {
      updateCoverImage();
    }
  }

  /**
   * Picks the first remaining item as cover, or clears the title when none remain. Either way the
   * folder row is updated and the change posted.
   */
  private void updateCoverImage() {
    if (imageAdapter.getItemCount() > 0) {
      FileItem fileItem = imageAdapter.getItems().get(0);
      folder.setCoverImageName(fileItem.getName());
      fileItem.setCover(true);
      database.updateFileCoverImage(fileItem);
    } else {
      folder.setCoverImageName("");
    }
    database.updateFolderCoverImageName(folder.getId(), folder.getCoverImageName());
    refreshMenuAndNotify();
  }

  /**
   * Keeps hide/show in line with folder.isCoverImageEnabled(). It then posts the folder key, cover title
   * and selected flag on the bus.
   */
  private void refreshMenuAndNotify() {
    if (menu != null) {
      if (folder.isCoverImageEnabled()) {
        menu.findItem(R.id.action_show).setVisible(false);
        menu.findItem(R.id.action_hide).setVisible(true);
      } else {
        menu.findItem(R.id.action_show).setVisible(true);
        menu.findItem(R.id.action_hide).setVisible(false);
      }
    }

    EventMessages.FolderEvent event =
        new EventMessages.FolderEvent(folder.getId(), folder.getCoverImageName(), folder.isCoverImageEnabled());
    EventBusHolder.getBus().post(event);
  }
}
