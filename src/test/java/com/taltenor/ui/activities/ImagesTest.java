/*
 * Robolectric tests of a photo album through ImageListActivity and FullScreenViewActivity,
 * starting on the Main Album whose id laterStart returns before each test. Test photos are PNGs
 * whose fill colour is derived from their size, placed in the gallery by inGallery and hidden
 * through the list's pick flow. The tests then check the database rows, vault files, thumbnails
 * and album cover. They also check selection and span changes, delete and unlock to
 * UNLOCKED_IMAGES_DIR, and the viewer's share, rotate-and-save and move to a new album.
 */
package com.taltenor.ui.activities;

import static com.taltenor.Devices.confirm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltenor.AppHost;
import com.taltenor.GalleryStore;
import com.taltenor.R;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class ImagesTest extends AlbumScreenTest {
    private int mainAlbum;

    @Before
    public void albumsOfTheFirstStart() throws Exception {
        // Every test below reads and changes this album by its id.
        mainAlbum = laterStart("Main Album", "I");
    }

    @Test
    public void photosFromTheGalleryAndTheCameraAreHiddenIntoTheAlbum() throws Exception {
        ImageListActivity list = open(mainAlbum);
        File beach = photo("beach.png", 400, 400), city = photo("city.png", 500, 400);
        // Two gallery photos are hidden first, so the camera photo below is the third file.
        hide(list, beach, city);

        list.findViewById(R.id.ivCamera).performClick();
        Intent camera = nextForResult(list);
        // Acting as the camera app, the test writes a real JPEG to the content Uri the list put in
        // EXTRA_OUTPUT.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            bitmap(400, 400).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
        confirm();
        AppHost.waitFor(() -> items(list) == 3);
        // The toast counts only the batch just hidden, so the camera import reports 1 and not 3.
        assertEquals("1 files hidden", ShadowToast.getTextOfLatestToast());

        assertEquals("3 photos", ((TextView) list.findViewById(R.id.tvSize)).getText().toString());
        List<FileItem> files = db.getFilesInFolder(mainAlbum);
        assertEquals(3, files.size());
        for (FileItem file : files) {
            assertTrue(new File(file.getThumbnailPath()).exists());
            // Both the thumbnail and the stored file must exist and be readable through
            // FileManager for each of the three rows.
            assertTrue(new FileManager(app).readFile(file.getPath()).length > 0);
        }
        // Once hidden, the original is gone both from disk and from the gallery.
        assertFalse(beach.exists() || GalleryStore.has(beach));
        // The first file in the album is the cover, recorded both on the folder and in the file's
        // own flag.
        assertEquals(files.get(0).getName(), db.getFolderById(mainAlbum).getCoverImageName());
        assertTrue(files.get(0).isCover());
    }

    @Test
    public void theAlbumListSelectsDeletesAndUnlocksPhotos() throws Exception {
        ImageListActivity list = open(mainAlbum);
        File beach = photo("beach.png", 400, 400), city = photo("city.png", 500, 400), park = photo("park.png", 400, 450);
        // The bytes are copied before hiding because the original file is removed by it. The
        // unlock step compares against this copy.
        byte[] cityBytes = Files.readAllBytes(city.toPath());
        hide(list, beach, city, park);
        View bottomBar = list.findViewById(R.id.llBottom_unlock);

        row(list, 1).performLongClick();
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        // While rows are selected, back only leaves selection mode, hiding the bottom bar, and
        // does not finish the screen.
        list.onBackPressed();
        assertEquals(View.GONE, bottomBar.getVisibility());
        assertFalse(list.isFinishing());

        RecyclerView grid = list.findViewById(R.id.rvImageFolders);
        // Successive clicks on the grid-type item set spans 1, 2 and then 3.
        for (int span : new int[]{1, 2, 3}) {
            shadowOf(list).clickMenuItem(R.id.actionGridType);
            assertEquals(span, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        }

        row(list, 0).performLongClick();
        shadowOf(list).clickMenuItem(R.id.actionSelectAll);
        assertEquals("3 selected", ((TextView) list.findViewById(R.id.tvSize)).getText().toString());
        // The second select-all clears the selection, and the click then selects only row 0
        // (beach). Only that one photo is deleted, leaving two.
        shadowOf(list).clickMenuItem(R.id.actionSelectAll);
        row(list, 0).performClick();
        list.findViewById(R.id.ivDelete).performClick();
        confirm();
        AppHost.waitFor(() -> items(list) == 2 && bottomBar.getVisibility() == View.GONE);
        List<FileItem> files = db.getFilesInFolder(mainAlbum);
        assertEquals(2, files.size());
        // With beach deleted, the cover moves to the new first file.
        assertEquals(files.get(0).getName(), db.getFolderById(mainAlbum).getCoverImageName());

        // Row 0 is now city, so unlocking writes city.png back byte for byte and registers it in
        // the gallery.
        row(list, 0).performLongClick();
        list.findViewById(R.id.ivUnlock).performClick();
        confirm();
        AppHost.waitFor(() -> items(list) == 1 && bottomBar.getVisibility() == View.GONE);
        File unlocked = new File(AppUtils.UNLOCKED_IMAGES_DIR, "city.png");
        assertArrayEquals(cityBytes, Files.readAllBytes(unlocked.toPath()));
        assertTrue(GalleryStore.has(unlocked));
        assertEquals(db.getFilesInFolder(mainAlbum).get(0).getName(), db.getFolderById(mainAlbum).getCoverImageName());
    }

    @Test
    public void theViewerSwipesSharesRotatesAndMovesDeletesOrUnlocksThePhotoShown() throws Exception {
        ImageListActivity list = open(mainAlbum);
        // Beach is 700x660 so a quarter-turn is visible as a width change from 700 to 660. City
        // and park are both 400x400 and share the same pixels.
        File beach = photo("beach.png", 700, 660), city = photo("city.png", 400, 400), park = photo("park.png", 400, 400);
        byte[] beachBytes = Files.readAllBytes(beach.toPath()), parkBytes = Files.readAllBytes(park.toPath());
        hide(list, beach, city, park);

        row(list, 1).performClick();
        // The viewer is built from the intent the list started. Row 1 opens it at "2 of 3".
        FullScreenViewActivity viewer = AppHost.start(FullScreenViewActivity.class, shadowOf(list).getNextStartedActivity()).get();
        TextView title = viewer.findViewById(R.id.tvTitle);
        assertEquals("2 of 3", title.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        assertEquals("1 of 3", title.getText().toString());

        viewer.findViewById(R.id.ivShare).performClick();
        AppHost.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        // The share goes out wrapped in a chooser, so the real share intent is inside
        // EXTRA_INTENT. Its stream must give back beach's original bytes.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream in = app.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(beachBytes, in.readAllBytes());
        }

        // Pager pages are tagged with their position, so tag 0 finds the page of beach.
        ImageView shown = pager.findViewWithTag(0).findViewById(R.id.imgDisplay);
        AppHost.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 700);
        // the plain photo is shown from memory and never lands in the image loader's disk cache
        String[] cached = new File(app.getCacheDir(), "image_manager_disk_cache").list();
        // Only the cache's journal file may exist, so no image entry was written.
        assertTrue(cached == null || Arrays.stream(cached).allMatch(name -> name.startsWith("journal")));
        MenuItem save = ((Toolbar) viewer.findViewById(R.id.toolbar_blue)).getMenu().findItem(R.id.actionSave);
        // Save is hidden until the photo has been rotated.
        assertFalse(save.isVisible());
        viewer.findViewById(R.id.ivRotate).performClick();
        AppHost.waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 660);
        assertTrue(save.isVisible());
        shadowOf(viewer).clickMenuItem(R.id.actionSave);
        // Rows come back in album order, so row 0 is beach, the photo shown and rotated.
        FileItem stored = db.getFilesInFolder(mainAlbum).get(0);
        AppHost.waitFor(() -> width(stored.getPath()) == 660);
        // Bytes 1 to 3 of a PNG file are the ASCII letters PNG. This check shows the saved
        // rotation kept the PNG format.
        assertEquals("PNG", new String(new FileManager(app).readFile(stored.getPath()), 1, 3, "US-ASCII"));

        viewer.findViewById(R.id.ivMoveToAlbum).performClick();
        Dialog move = ShadowDialog.getLatestDialog();
        RecyclerView albums = move.findViewById(R.id.rvAlbumList);
        // Two albums are offered before Travel is created, and three after it.
        assertEquals(2, albums.getAdapter().getItemCount());
        move.findViewById(R.id.tvNoAlbum).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etFolderName)).setText("Travel");
        confirm();
        assertEquals(3, albums.getAdapter().getItemCount());
        // Idling the main looper lays out the new third row; findViewHolderForAdapterPosition
        // returns null for a row not laid out yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Travel is added at position 2, the end of the list.
        albums.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("File Moved to Travel", ShadowToast.getTextOfLatestToast());
        // Moving beach out leaves 2 photos, and the viewer now counts from the next one.
        assertEquals("1 of 2", title.getText().toString());
        int travel = db.getFolderByDisplayName("Travel").getId();
        assertEquals(stored.getName(), db.getFilesInFolder(travel).get(0).getName());
        assertEquals(db.getFilesInFolder(mainAlbum).get(0).getName(), db.getFolderById(mainAlbum).getCoverImageName());

        viewer.findViewById(R.id.ivDelete).performClick();
        confirm();
        // Deleting the photo shown leaves only park, so the title becomes "1 of 1".
        AppHost.waitFor(() -> title.getText().toString().equals("1 of 1"));
        assertEquals(db.getFilesInFolder(mainAlbum).get(0).getName(), db.getFolderById(mainAlbum).getCoverImageName());
        viewer.findViewById(R.id.ivUnlock).performClick();
        confirm();
        // Unlocking the last photo empties the album, so the viewer finishes.
        AppHost.waitFor(viewer::isFinishing);
        assertArrayEquals(parkBytes, Files.readAllBytes(new File(AppUtils.UNLOCKED_IMAGES_DIR, "park.png").toPath()));
        assertEquals(0, items(list));
        // An empty album has an empty cover name.
        assertEquals("", db.getFolderById(mainAlbum).getCoverImageName());

        ImageListActivity travelList = open(travel);
        AppHost.waitFor(() -> new File(db.getFilesInFolder(travel).get(0).getThumbnailPath()).exists());
        // After the move, beach's thumbnail is rebuilt in the thumbnails folder of Travel's own
        // path.
        assertEquals(new File(db.getFolderById(travel).getPath(), "thumbnails"), new File(db.getFilesInFolder(travel).get(0).getThumbnailPath()).getParentFile());
    }

    private ImageListActivity open(int album) {
        return AppHost.start(ImageListActivity.class, new Intent(app, ImageListActivity.class).putExtra("folderId", album)).get();
    }

    private static Bitmap bitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The colour is derived from the size, so different sizes give different pixels: for
        // example, 400x400 gives 400*31+400 = 12800, and 500x400 gives 15900.
        bitmap.eraseColor(width * 31 + height);
        return bitmap;
    }

    /** A photo that the device's camera took earlier, in the gallery. */
    private File photo(String name, int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap(width, height).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG is registered under the images content Uri, so it can be picked from the gallery
        // like a camera photo.
        return inGallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, png.toByteArray());
    }

    private void hide(ImageListActivity list, File... photos) throws Exception {
        pick(list, R.id.rvImageFolders, photos);
    }

    /** The width of the vault's image, or 0 while it is being written. */
    private int width(String vaultPath) {
        // While the vault file is still being written, decodeByteArray returns null and getWidth
        // throws. Catching the RuntimeException lets a waitFor poll keep going until the width
        // appears.
        byte[] image = new FileManager(app).readFile(vaultPath);
        try {
            return BitmapFactory.decodeByteArray(image, 0, image.length).getWidth();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Pins the shared row helper to the photo grid's RecyclerView.
     */
    private static View row(Activity list, int position) {
        return row(list, R.id.rvImageFolders, position);
    }

    private static int items(Activity list) {
        return items(list, R.id.rvImageFolders);
    }
}
