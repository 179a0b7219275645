/*
 * Shows the images of one folder, loaded from the database by the "folderId" extra, in a swipeable
 * pager that opens at the "position" extra, with an "n of total" title. The toolbar buttons
 * delete, export, share, rotate or move the shown image. Delete and export run tasks that report
 * back through the TaskListener methods, and those callbacks drop the item from the list, refresh
 * the pager, post a FolderEvent and may pick a new folder cover. Rotation changes only the bitmap
 * on screen and reveals a Save menu item, and SaveImageTask then writes that bitmap back to the
 * file and its thumbnail. Paging to another image hides Save again.
 */
package com.taltenor.ui.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.databinding.AlbumListBinding;
import com.taltenor.databinding.MediaPagerBaseBinding;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages.FolderEvent;
import com.taltenor.events.EventMessages.ItemsEvent;
import com.taltenor.recovery.DeleteFilesTask;
import com.taltenor.recovery.ExportTask;
import com.taltenor.recovery.ExportToCacheTask;
import com.taltenor.recovery.TaskListener;
import com.taltenor.ui.adapter.AlbumMoveAdapter;
import com.taltenor.ui.adapter.FullscreenImageAdapter;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaPickerHelper;
import com.taltenor.utils.MediaSaver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.local.store.LocalStore;

public class FullScreenViewActivity extends SecureBaseActivity implements View.OnClickListener, TaskListener {

    private MediaPagerBaseBinding binding;
    /**
     * Images in pager order; the adapter is given this list, so every removal here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<FileItem> images = new ArrayList<>();
    private FullscreenImageAdapter pagerAdapter;
    private AppLockerDatabase imageRepository;
    /**
     * The item that the delete, unlock and share buttons act on, kept in step by onPageSelected
     * and updateCounter.
     */
    private FileItem currentImage;
    private int currentPosition = 0;
    /**
     * Set after a delete or export completes, so the back press reports RESULT_OK to the caller.
     */
    private boolean resultChanged;
    private MediaSaver imageFileHandler;
    /**
     * Built the first time the move dialog opens and reused afterwards; albums created from the
     * dialog are appended to it.
     */
    private List<FolderInfo> albumList;
    /**
     * Captured in onPrepareOptionsMenu; the rotate and page-change code use it to show or hide the
     * Save item.
     */
    private Menu optionsMenu;
    private boolean saveItemShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fullscreen_view);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorTextBlue));
        // initData must run first because the adapter made in setupViewPager takes the loaded
        // images and the start position.
        initData();
        setupViewPager();
        setUpToolbar(binding.toolbarBlue.toolbar);

    }

    private void initData() {
        imageFileHandler = new MediaSaver(this, mStorage, new LocalStore(this));
        binding.ivShare.setOnClickListener(this);
        binding.ivRotate.setOnClickListener(this);
        binding.ivMoveToAlbum.setOnClickListener(this);
        binding.ivUnlock.setOnClickListener(this);
        binding.ivDelete.setOnClickListener(this);
        imageRepository = new AppLockerDatabase(this);

        if (getIntent() != null) {
            currentPosition = getIntent().getIntExtra("position", 0);
            int folderId = getIntent().getIntExtra("folderId", 0);
            // The list is replaced by the database query; a missing folder id defaults to 0.
            images = imageRepository.getFilesInFolder(folderId);
        }

        if (images.isEmpty()) finish();
        else {
            // An out-of-range position falls back to the first image, e.g. position 7 in a folder
            // of 5 opens image 1.
            if (currentPosition >= images.size()) {
                currentPosition = 0;
            }
            currentImage = images.get(currentPosition);
            updateCounter(currentPosition);
        }
    }

    private void setupViewPager() {
        pagerAdapter = new FullscreenImageAdapter(this, mStorage, images);
        binding.pager.setAdapter(pagerAdapter);
        binding.pager.setCurrentItem(currentPosition);
        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentImage = images.get(position);
                currentPosition = position;
                updateCounter(position);

                // A rotation not yet saved is left unsaved when the user pages away; only the Save
                // item is hidden.
                if (saveItemShown && optionsMenu != null) {
                    saveItemShown = false;
                    optionsMenu.findItem(R.id.actionSave).setVisible(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Keeps up to five pages on each side of the current one alive.
        binding.pager.setOffscreenPageLimit(5);
    }

    /**
     * The title is one-based over the list size: position 2 of 5 images reads "3 of 5". When
     * position equals the size, as after removing the last item, the number is not raised and
     * currentImage is kept, so position 4 with 4 left reads "4 of 4".
     */
    public void updateCounter(int position) {
        if (images.isEmpty()) finish();
        int number = position;
        if (position < images.size()) number += 1;
        if (position < images.size()) currentImage = images.get(position);
        String headerCount = number + " of " + images.size();
        binding.toolbarBlue.tvTitle.setText(headerCount);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The task asks the user to confirm first; a completed delete returns through
            // onRemoved.
            case R.id.ivDelete:
                List<FileItem> selected = new ArrayList<>();
                selected.add(currentImage);
                currentImage.setSelected(true);
                new DeleteFilesTask(this, mStorage, imageRepository).setCallback(this).confirmDeleteFiles(selected);

                break;

            case R.id.ivMoveToAlbum:
                showMoveToAlbumDialog();
                break;

            case R.id.ivRotate:
                new RotateImageTask().execute();
                break;

            case R.id.ivShare:
                shareCurrentImage();
                break;

            case R.id.ivUnlock:

                // The export result comes back through onCompleted, which removes the item like a
                // delete.
                List<FileItem> selectedItems = new ArrayList<>();
                selectedItems.add(currentImage);
                currentImage.setSelected(true);
                new ExportTask(this, mStorage, "I", imageRepository).setCallback(this).startExport(selectedItems, 1);
                break;
        }
    }

    private void shareCurrentImage() {
        List<FileItem> selected = new ArrayList<>();
        selected.add(currentImage);
        new ExportToCacheTask(this, new ExportToCacheTask.ExportCallback() {
            @Override
            public void onStart() {
                showProgressBar();
            }

            @Override
            public void onFinished(List<String> fileList) {
                hideProgressBar();
                if (!fileList.isEmpty()) {
                    if (AppUtils.shareFiles(FullScreenViewActivity.this, fileList, "image/*")) {
                        shouldShowLogin = false;
                    }
                } else {
                    Toast.makeText(FullScreenViewActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }).setFiles(selected).start();
    }

    private void showMoveToAlbumDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final AlbumListBinding albumListBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_move_to_album, null, false);
        dialog.setContentView(albumListBinding.getRoot());

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.gradient_trans);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // Holds only albums of type "I" other than the current folder, whose id is taken from the
        // first image. Each entry is a fresh FolderInfo copy of the database row.
        if (albumList == null) {
            List<FolderInfo> dbAlbumList = imageRepository.getFoldersByType("I");
            albumList = new ArrayList<>();
            int currentFileFolder = images.get(0).getFolderId();
            for (FolderInfo f : dbAlbumList) {
                if (f.getId() != currentFileFolder) {
                    FolderInfo item = new FolderInfo();
                    item.setId(f.getId());
                    item.setName(f.getName());
                    item.setDisplayName(f.getDisplayName());
                    item.setCount(f.getCount());
                    item.setCoverImageName(f.getCoverImageName());
                    item.setCoverImageEnabled(f.isCoverImageEnabled());
                    albumList.add(item);
                }
            }
        }
        // Tapping the no-album text opens the create-album flow.
        albumListBinding.tvNoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewAlbumDialog(albumListBinding);
            }
        });

        if (!albumList.isEmpty()) {

            albumListBinding.rvAlbumList.setLayoutManager(new LinearLayoutManager(this));
            albumListBinding.rvAlbumList.setAdapter(new AlbumMoveAdapter(session, imageFileHandler, albumList) {
                @Override
                public void onAlbumClick(int position) {
                    try {
                        dialog.dismiss();
                        // The file is taken from the pager's current item, not from currentImage.
                        FileItem f = images.get(binding.pager.getCurrentItem());
                        FolderInfo targetAlbum = albumList.get(position);

                        File oldFile = new File(f.getPath());
                        // The target path is ROOT_FOLDER, then the user folder name, then the
                        // album name, a slash and the file name.
                        String newFilePath = AppUtils.ROOT_FOLDER +
                                FullScreenViewActivity.this.session.getUserFolderName() + targetAlbum.getName() + "/" + f.getName();
                        File newFile = new File(newFilePath);
                        // Everything below runs only when the rename succeeds; a failed rename
                        // leaves the list, database and thumbnail as they were.
                        if (oldFile.renameTo(newFile)) {
                            mStorage.deleteFile(f.getThumbnailPath());
                            imageRepository.updateFileLocation(f.getId(), targetAlbum.getId(), newFile.getAbsolutePath());
                            Toast.makeText(FullScreenViewActivity.this, "File Moved to " + targetAlbum.getDisplayName(), Toast.LENGTH_SHORT).show();

                            postFolderEvent(null);

                            // After removal the same index points at the next image, so the
                            // counter is refreshed with the unchanged index.
                            images.remove(binding.pager.getCurrentItem());
                            pagerAdapter.notifyDataSetChanged();
                            updateCounter(binding.pager.getCurrentItem());
                            if (f.isCover()) {
                                refreshFolderAfterRemoval();
                            }
                            if (AppUtils.isLoading()) {
                                // f still holds its source folder id here, so the lookup returns
                                // the folder the file came from.
                                FolderInfo sourceAlbum = imageRepository.getFolderById(f.getFolderId());
                                f.setFolderName(sourceAlbum.getName());
                                f.setType(sourceAlbum.getType());
                                ItemsEvent itemsEvent = new ItemsEvent(f, targetAlbum.getName());
                                EventBusHolder.getBus().post(itemsEvent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no other album to move to, the list is hidden and the create-album prompt is
            // shown instead.
            albumListBinding.rvAlbumList.setVisibility(View.GONE);
            albumListBinding.tvCreateAlbum.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        if (resultChanged) setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onTaskStarted() {
        showProgressBar();
    }

    @Override
    public void onError(Exception e) {
        // Task errors are only logged here.
        AppLogger.errorWithTag("ImageFoldersFragment", e.getMessage());
    }

    @Override
    public void onRemoved(List<Integer> ids, boolean reorder) {
        hideProgressBar();
        // Only a non-empty id list counts as a delete, and then the shown item is removed.
        if (ids != null && !ids.isEmpty()) {
            onImageActionDone("deleteImage", reorder);
        }
    }

    @Override
    public void onCompleted(List<Integer> ids, boolean reorder) {
        hideProgressBar();
        if (ids != null && !ids.isEmpty()) {
            onImageActionDone("unlockImage", reorder);
        }
    }

    /**
     * The removed image is taken from currentPosition, which the pager keeps in step in
     * onPageSelected. The reorder flag decides whether the folder cover is recomputed.
     */
    private void onImageActionDone(String fbEventName, boolean coverRemoved) {
        postFolderEvent(null);
        // Removal must come before notifyDataSetChanged so the pager and the list agree on the
        // count.
        images.remove(currentPosition);
        pagerAdapter.notifyDataSetChanged();
        resultChanged = true;
        // The event name tells a delete apart from an unlock.
        addEventFacebook(fbEventName);
        updateCounter(currentPosition);
        if (coverRemoved) {
            refreshFolderAfterRemoval();
        }
    }

    /**
     * The first remaining image becomes the cover. With none left the cover of the shown folder is
     * cleared.
     */
    private void refreshFolderAfterRemoval() {
        FolderInfo info = new FolderInfo();
        // The folder id starts as the intent's, and is replaced by the remaining image's folder id
        // when any image is left.
        info.setId(getIntent().getIntExtra("folderId", 0));
        if (!images.isEmpty()) {
            FileItem fi = images.get(0);
            info.setId(fi.getFolderId());
            info.setCoverImageName(fi.getName());
            // The new cover is marked on the item and saved to the database before the folder row
            // is updated.
            fi.setCover(true);
            imageRepository.updateFileCoverImage(fi);
        } else {
            info.setCoverImageName("");
        }
        imageRepository.updateFolderCoverImageName(info.getId(), info.getCoverImageName());
        postFolderEvent(info);
    }

    /**
     * With a FolderInfo the event carries its id, cover name and cover flag; with null it carries
     * only the pager's current index.
     */
    private void postFolderEvent(FolderInfo info) {
        FolderEvent event;
        if (info != null) {
            event = new FolderEvent(info.getId(), info.getCoverImageName(), info.isCoverImageEnabled());
        } else {
            event = new FolderEvent(binding.pager.getCurrentItem());
        }
        EventBusHolder.getBus().post(event);
    }

    /**
     * The new album is typed "I" and takes the id returned by insertFolder. If the move list was
     * already built, a copy with count 0 is appended and the adapter is told about its last index,
     * so it appears in the open dialog.
     */
    public void showNewAlbumDialog(final AlbumListBinding albumListBinding) {
        MediaPickerHelper helper = new MediaPickerHelper(this, session);
        helper.showCreateAlbumDialog(new MediaPickerHelper.AlbumCallback() {
            @Override
            public void onAlbumReady(FolderInfo albumInfo) {
                albumInfo.setType("I");
                albumInfo.setId(imageRepository.insertFolder(albumInfo));
                FolderEvent folderEvent = new FolderEvent(albumInfo);
                EventBusHolder.getBus().post(folderEvent);

                if (albumList != null) {
                    FolderInfo info = new FolderInfo();
                    info.setId(albumInfo.getId());
                    info.setName(albumInfo.getName());
                    info.setDisplayName(albumInfo.getDisplayName());
                    info.setCount(albumInfo.getCount());
                    info.setCoverImageName(albumInfo.getCoverImageName());
                    info.setCoverImageEnabled(albumInfo.isCoverImageEnabled());
                    info.setCount(0);
                    albumList.add(info);
                    if (albumListBinding.rvAlbumList.getAdapter() != null) {
                        albumListBinding.rvAlbumList.getAdapter().notifyItemInserted(albumList.size() - 1);
                    }
                }

                addEventFacebook("imageFolderCreated");
            }
        });
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onFilesReady(List<FileItem> files) {
    }

    /**
     * onPreExecute finds the shown page by its index tag on the UI thread. The background step
     * rotates the bitmap currently displayed by 90 degrees into a new bitmap, so two rotations
     * give 180. The file stays unchanged until Save is chosen.
     */
    @SuppressLint("StaticFieldLeak")
    class RotateImageTask extends AsyncTask<Void, Void, Bitmap> {

        ImageView imageView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            imageView = binding.pager.findViewWithTag(binding.pager.getCurrentItem()).findViewById(R.id.imgDisplay);
            showProgressBar();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bitmap = drawable.getBitmap();

            Matrix matrix = new Matrix();
            matrix.postRotate(90);

            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            hideProgressBar();
            imageView.setImageBitmap(bitmap);
            saveItemShown = true;
            // optionsMenu has to be set by onPrepareOptionsMenu before any rotation finishes.
            optionsMenu.findItem(R.id.actionSave).setVisible(true);
        }
    }

    /**
     * The same encoded bytes are written to the image file and to its thumbnail path. A successful
     * thumbnail write is passed on to MediaSaver with its parent folder and the image name; a
     * failed one deletes the thumbnail.
     */
    @SuppressLint("StaticFieldLeak")
    class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        FileItem image;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shown page is read here on the UI thread; the background step only encodes it.
            ImageView imageView = binding.pager.findViewWithTag(binding.pager.getCurrentItem()).findViewById(R.id.imgDisplay);
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            bitmap = drawable.getBitmap();

            image = images.get(binding.pager.getCurrentItem());
            showProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The extension is compared without case, so ".PNG" also stays PNG; every other
            // extension is written as JPEG at quality 100.
            if (image.getExtension().equalsIgnoreCase(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            }

            byte[] byteArray = byteArrayOutputStream.toByteArray();
            mStorage.writeFile(image.getPath(), byteArray);

            if (AppUtils.saveFile(image.getThumbnailPath(), byteArray)) {
                File imgfile = new File(image.getThumbnailPath());
                imageFileHandler.saveImage(image.getThumbnailPath(), imgfile.getParent(), image.getName());
            } else {
                mStorage.deleteFile(image.getThumbnailPath());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideProgressBar();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        optionsMenu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionSave) {
            // The item is hidden before the task starts, so it cannot start a second save; every
            // menu selection returns true.
            item.setVisible(false);
            new SaveImageTask().execute();
        }

        return true;
    }
}
