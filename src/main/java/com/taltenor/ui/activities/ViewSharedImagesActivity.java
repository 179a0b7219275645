/*
 * Shows the images shared into one folder as a swipeable full-screen pager, opened through start()
 * with a folder id and a starting index in the Intent extras. onCreate loads that folder's shared
 * files from the database into the images list, and the pager adapter renders the same list, so
 * position, currentImage and the list must stay in step. Each page change updates the counter
 * title and enables delete and unlock only when the image's upload id equals the signed-in user
 * id. Delete and unlock hand the current image to background tasks whose callbacks remove it from
 * the list. Rotate and save work on the bitmap shown in the current page view.
 */
package com.taltenor.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.databinding.ImagePagerBinding;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.recovery.ExportToCacheTask;
import com.taltenor.recovery.TaskListener;
import com.taltenor.filetasks.DeleteFilesTask;
import com.taltenor.filetasks.ExportFilesTask;
import com.taltenor.ui.adapter.FullscreenImagePagerAdapter;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaSaver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.local.store.LocalStore;

public class ViewSharedImagesActivity
        extends SecureBaseActivity
        implements View.OnClickListener, TaskListener {

    /**
     * The same list instance is passed to the pager adapter in setupPager, so a removal here
     * changes the adapter's data too.
     */
    private List<SharedFileItem> images = new ArrayList<>();
    private ImagePagerBinding binding;
    /**
     * Index of the shown image in images. loadImages resets it to 0 when the extra is past the
     * end, e.g. position 7 with 5 images becomes 0.
     */
    private int position = 0;
    private AppLockerDatabase imageDatabase;
    private int userId;
    private MediaSaver mediaSaver;
    /**
     * Set once any image is removed; onBackPressed turns it into RESULT_OK for the caller.
     */
    private boolean changed;
    private SharedFileItem currentImage;
    private FullscreenImagePagerAdapter pagerAdapter;
    private boolean pendingSave = false;
    /**
     * Captured in onPrepareOptionsMenu so the page listener can hide the save item; it stays null
     * until the menu has been prepared.
     */
    private Menu menu;

    /**
     * loadImages reads these two extras back, and both default to 0 when absent.
     */
    public static void start(Activity activity, int folderId, int position) {
        Intent intent = new Intent(activity, ViewSharedImagesActivity.class);
        intent.putExtra("folderId", folderId);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_shared_images);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorTextBlue));
        // loadImages must run before setupPager, because the adapter is built from the loaded list
        // and the pager starts at the clamped position.
        loadImages();
        setupPager();
        setUpToolbar(binding.toolbar.toolbar);
    }

    /**
     * Wires the bottom buttons, reads the folder id and position from the Intent, loads that
     * folder's shared files and picks the starting image. An empty folder ends the activity at
     * once.
     */
    private void loadImages() {
        userId = session.getUserId();
        mediaSaver = new MediaSaver(this, mStorage, new LocalStore(this));
        binding.ivShareButton.setOnClickListener(this);
        binding.ivRotateButton.setOnClickListener(this);
        binding.ivUnlockButton.setOnClickListener(this);
        binding.ivDeleteButton.setOnClickListener(this);
        imageDatabase = new AppLockerDatabase(this);
        if (getIntent() != null) {
            position = getIntent().getIntExtra("position", 0);
            int folder = getIntent().getIntExtra("folderId", 0);
            images = imageDatabase.getSharedFilesInFolder(folder);
            // the pager shows the photos: videos are left out, and the position counts photos only
            for (int i = images.size() - 1; i >= 0; i--) {
                if (images.get(i).getMediaType() != 1) {
                    images.remove(i);
                    if (i < position) position--;
                }
            }
        }
        if (images.isEmpty()) {
            // finish() only schedules closing, so the return is what keeps images.get from running
            // on an empty list.
            finish();
            return;
        }
        if (position >= images.size()) {
            position = 0;
        }
        updateCounter(position);
        currentImage = images.get(position);
        // only the uploader may delete or unlock a shared image
        if (currentImage.getOwnerId() == userId) {
            binding.ivDeleteButton.setEnabled(true);
            binding.ivUnlockButton.setEnabled(true);
        } else {
            binding.ivDeleteButton.setEnabled(false);
            binding.ivUnlockButton.setEnabled(false);
        }
    }

    /**
     * Builds the adapter over the images list, jumps to the start position and registers a
     * listener whose onPageSelected body keeps currentImage, position, the button states and the counter
     * in line with the selected page.
     */
    private void setupPager() {
        pagerAdapter = new FullscreenImagePagerAdapter(this,
                mStorage, images);
        binding.pager.setAdapter(pagerAdapter);
        binding.pager.setCurrentItem(position);
        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Repeats the uploader check from loadImages for the image at the new index.
                ViewSharedImagesActivity.this.currentImage = images.get(page);
                if (currentImage.getOwnerId() == userId) {
                    binding.ivDeleteButton.setEnabled(true);
                    binding.ivUnlockButton.setEnabled(true);
                } else {
                    binding.ivDeleteButton.setEnabled(false);
                    binding.ivUnlockButton.setEnabled(false);
                }
                position = page;
                updateCounter(position);
                // The save item is hidden only once the menu exists; while menu is still null,
                // pendingSave stays true.
                if (pendingSave) {
                    if (menu != null) {
                        pendingSave = false;
                        menu.findItem(R.id.actionSave).setVisible(false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps up to five pages on each side of the current one alive instead of rebuilding them
        // on every swipe.
        binding.pager.setOffscreenPageLimit(5);
    }

    /**
     * Writes a 1-based "n of total" title, e.g. index 2 with 5 images gives "3 of 5". When
     * position is not below the size, the raw index is shown instead, e.g. index 4 with 4 images
     * gives "4 of 4".
     */
    public void updateCounter(int position) {
        String counterText = "";
        if (images.isEmpty()) {
            finish();
        }
        counterText += position < images.size() ? position + 1 : position;
        counterText +=
                " of " + images.size();
        binding.toolbar.tvTitle.setText(counterText);
    }

    /**
     * Delete and unlock repeat the uploader check, so they do nothing for an image the user did
     * not upload.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDelete:
                if (currentImage.getOwnerId() == userId) {
                    List<SharedFileItem> items = new ArrayList<SharedFileItem>();
                    items.add(currentImage);
                    currentImage.setSelected(true);
                    new DeleteFilesTask(this, mStorage, imageDatabase)
                            .setCallback(this)
                            .confirmDelete(items);
                }
                break;
            case R.id.ivRotate:
                new RotateImageTask().execute();
                break;
            case R.id.ivShare:
                share();
                break;
            case R.id.ivUnlock:
                if (currentImage.getOwnerId() == userId) {
                    List<SharedFileItem> items = new ArrayList<SharedFileItem>();
                    items.add(currentImage);
                    currentImage.setSelected(true);
                    // This activity is the callback, so onCompleted decides whether the exported
                    // image leaves the pager.
                    new ExportFilesTask(this, mStorage, imageDatabase)
                            .setCallback(this)
                            .startExport(items, 1);
                }
                break;
        }
    }

    /**
     * Exports the current image to the cache and hands the returned paths to AppUtils.shareFiles
     * with an image MIME type. An empty path list is treated as a failure and shows a toast.
     */
    private void share() {
        List<SharedFileItem> items = new ArrayList<>();
        items.add(currentImage);
        new ExportToCacheTask(this, new ExportToCacheTask.ExportCallback() {
            @Override
            public void onStart() {
                showProgressBar();
            }

            @Override
            public void onFinished(List<String> paths) {
                hideProgressBar();
                if (!paths.isEmpty()) {
                    if (AppUtils.shareFiles(ViewSharedImagesActivity.this, paths, "image/*")) {
                        shouldShowLogin = false;
                    }
                } else {
                    Toast.makeText(ViewSharedImagesActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }).setItems(items).start();
    }

    /**
     * Reports RESULT_OK only when an image was removed; otherwise the default result stands.
     */
    @Override
    public void onBackPressed() {

        if (changed) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void onTaskStarted() {
        showProgressBar();
    }

    @Override
    public void onError(Exception e) {
        AppLogger.errorWithTag("ImageFoldersFragment", e.getMessage());
    }

    @Override
    public void onFinished() {

    }

    /**
     * Delete callback. Any non-empty id list counts as done and removes the shown image; the
     * success flag itself is not read.
     */
    @Override
    public void onRemoved(List<Integer> ids, boolean success) {
        hideProgressBar();
        if (ids != null && !ids.isEmpty()) {
            removeCurrentImage();
        }
    }

    @Override
    public void onFilesReady(List<FileItem> items) {
    }

    /**
     * Export callback, handled the same way as onRemoved.
     */
    @Override
    public void onCompleted(List<Integer> ids, boolean success) {
        hideProgressBar();
        if (ids != null && !ids.isEmpty()) {
            removeCurrentImage();
        }
    }

    /**
     * position is not adjusted after the removal. For example, removing index 3 of 4 leaves 3
     * images, and the counter then shows "3 of 3" through the raw-index branch of updateCounter.
     */
    private void removeCurrentImage() {
        images.remove(position);
        pagerAdapter.notifyDataSetChanged();
        changed = true;
        updateCounter(position);
        // The pager stays on the same index, so no page change reports the image now shown there.
        if (position < images.size()) {
            currentImage = images.get(position);
            binding.ivDeleteButton.setEnabled(currentImage.getOwnerId() == userId);
            binding.ivUnlockButton.setEnabled(currentImage.getOwnerId() == userId);
        }
        // The event carries the pager's current index.
        EventBusHolder.getBus().post(new EventMessages.FolderEvent(binding.pager.getCurrentItem()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This runs after onCreateOptionsMenu, so actionSave already exists when the page listener
     * looks it up.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Hides the save item before starting SaveImageTask so it cannot be pressed again during the
     * save. Every item, handled or not, is reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionSave) {
            item.setVisible(false);
            new SaveImageTask().execute();
        }
        return true;

    }

    /**
     * Re-encodes the bitmap shown on the current page, including one turned by RotateImageTask,
     * and writes the bytes both to mStorage under the item's file name and to its thumbnail path.
     * It relies on each page view being tagged with its Integer index.
     */
    @SuppressLint("StaticFieldLeak")
    class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bm;
        SharedFileItem item;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shown page is read here on the UI thread; the background step only encodes it.
            bm = ((BitmapDrawable) ((ImageView) binding.pager.findViewWithTag(binding.pager.getCurrentItem())
                    .findViewById(R.id.imgDisplay)).getDrawable()).getBitmap();
            item = images.get(binding.pager.getCurrentItem());
            showProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Only a PNG extension, in any letter case, is kept as PNG. Every other extension,
            // including an empty one, is written as JPEG at quality 100.
            if (item.getExtension().equalsIgnoreCase("PNG")) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            } else {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            }
            byte[] data = bytes.toByteArray();
            mStorage.writeFile(item.getPath(), data);
            File file = new File(item.getThumbnailPath());
            // When AppUtils.saveFile succeeds, the thumbnail path is passed to
            // MediaSaver.saveImage with its parent folder and the display name. When it fails,
            // that path is deleted from mStorage.
            if (AppUtils.saveFile(item.getThumbnailPath(), data)) {
                mediaSaver.saveImage(item.getThumbnailPath(), file.getParent(), item.getName());
            } else {
                mStorage.deleteFile(item.getThumbnailPath());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideProgressBar();
        }
    }

    /**
     * Turns the displayed bitmap 90 degrees clockwise on each run, shows the result in the same
     * ImageView and offers the save item. Neither the file nor the item's rotation field changes
     * until SaveImageTask runs.
     */
    @SuppressLint("StaticFieldLeak")
    class RotateImageTask extends AsyncTask<Void, Void, Bitmap> {
        ImageView imageView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The view is looked up on the UI thread here and kept in a field, so the background
            // step only reads its drawable.
            imageView = binding.pager.findViewWithTag(binding.pager.getCurrentItem())
                    .findViewById(R.id.imgDisplay);
            showProgressBar();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Using the full width and height with the matrix yields a new bitmap with its
            // dimensions swapped, e.g. 800x600 becomes 600x800; true turns on filtering.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        @Override
        protected void onPostExecute(Bitmap newBitmap) {
            super.onPostExecute(newBitmap);
            hideProgressBar();
            imageView.setImageBitmap(newBitmap);
            pendingSave = true;
            if (menu != null) menu.findItem(R.id.actionSave).setVisible(true);
        }
    }
}
