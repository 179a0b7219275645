/*
 * Runs a user's way through one album on each home tab, image and video, from a single routine
 * parameterized by the tab's list, MIME type, gallery collection, size label and unlock folder.
 * The album is created after two invalid names and renamed. Files are hidden into it from gallery
 * picks, its cover is turned on and off, and it is unlocked and deleted. Checks are made on the
 * screens, the database and the disk. The static helpers answer the name dialog, choose popup menu
 * items by id and find an album's card by its label.
 */
package com.taltenor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltenor.AppHost;
import com.taltenor.Devices;
import com.taltenor.GalleryStore;
import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Albums on the home tabs: create, rename, hide files in, cover, unlock and delete. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    @After
    public void newDevice() throws Exception {
        // Runs after each test so that the other tab's test starts on a fresh device.
        Devices.newDevice();
    }

    @Test
    public void imageAlbumFromCreationToDeletion() throws Exception {
        album(0, R.id.rvImageFolders, "image/png", MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "2 photos", AppUtils.UNLOCKED_IMAGES_DIR);
    }

    @Test
    public void videoAlbumFromCreationToDeletion() throws Exception {
        album(1, R.id.rvVideoFolders, "video/mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "2 videos", AppUtils.UNLOCKED_VIDEOS_DIR);
    }

    /** The user's way through an album of the tab: files hidden from the gallery come out again. */
    private void album(int tab, int list, String mime, Uri gallery, String count, String unlocked) throws Exception {
        GalleryStore.install();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a video decodes to no image, as on a device
        // Counts what the unlock folder already holds, zero if it is missing, so that only this
        // run's two files are checked at the end.
        int before = new File(unlocked).exists() ? new File(unlocked).list().length : 0;
        ActivityController<MainActivity> home = HomeTest.unlockedHome();
        AppLockerDatabase db = new AppLockerDatabase(home.get());
        // The tab's default album appears first, and the tab is switched only after that, so its
        // list exists.
        AppHost.waitFor(() -> card(home.get(), list, tab == 0 ? "Main Album" : "Videos") != null);
        ((ViewPager) home.get().findViewById(R.id.viewpager)).setCurrentItem(tab);

        home.get().findViewById(R.id.fabAddAlbum).performClick();
        // A name of only spaces is refused with the folder-name toast. The tab's existing name is
        // then refused with the exists toast.
        answer("  ");
        assertEquals(home.get().getString(R.string.validation_folder_name), ShadowToast.getTextOfLatestToast());
        answer(tab == 0 ? "Main Album" : "Videos");
        assertEquals(home.get().getString(R.string.validation_folder_exists), ShadowToast.getTextOfLatestToast());
        answer("Trips");
        AppHost.waitFor(() -> card(home.get(), list, "Trips") != null);
        menu(card(home.get(), list, "Trips"), R.id.menu_rename);
        answer("Travel");
        AppHost.waitFor(() -> card(home.get(), list, "Travel") != null);

        // The album's screen starts with the home screen stopped behind it, as on a device.
        Activity album = open(home, list);
        album.findViewById(R.id.ivGallery).performClick();
        // The picker's result carries both gallery files as clip items, and the dialog's OK
        // confirms hiding them.
        shadowOf(album).receiveResult(AppHost.next(), Activity.RESULT_OK, picked(gallery, mime, "a", "b"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        FolderInfo travel = db.getFolderById(album.getIntent().getIntExtra("folderId", -1));
        // The size label must read "2 photos" or "2 videos", and the database must count two files
        // in the folder.
        AppHost.waitFor(() -> count.contentEquals(((TextView) album.findViewById(R.id.tvSize)).getText()));
        assertEquals(2, db.countFilesInFolder(travel.getId()));
        back(album, home);

        menu(card(home.get(), list, "Travel"), R.id.menu_album_cover);
        if (tab == 0) {
            AppHost.waitFor(() -> shadowOf(((ImageView) card(home.get(), list, "Travel").findViewById(R.id.ivImage))
                    .getDrawable()).getCreatedFromResId() != R.drawable.ic_placeholder_image);
        }
        // Turning the cover on is recorded on the folder row. On the image tab, the card's picture
        // must also change from the placeholder.
        assertTrue(db.getFolderById(travel.getId()).isCoverImageEnabled());
        // the album's own screen hides the cover again, and the tab knows it
        Activity again = open(home, list);
        // Hiding the cover from the album's own screen must show up on the tab once the home
        // screen resumes.
        shadowOf(again).clickMenuItem(R.id.action_hide);
        back(again, home);
        // menu() both reads the title and chooses the item, so this expects "show cover image" and
        // also chooses it.
        assertEquals(home.get().getString(R.string.show_cover_image), menu(card(home.get(), list, "Travel"), R.id.menu_album_cover));

        menu(card(home.get(), list, "Travel"), R.id.menu_unlock);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        AppHost.waitFor(() -> db.countFilesInFolder(travel.getId()) == 0);
        // Unlocking empties the folder in the database and adds exactly the two files to the
        // unlock folder.
        assertEquals(before + 2, new File(unlocked).list().length);

        menu(card(home.get(), list, "Travel"), R.id.menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        AppHost.waitFor(() -> card(home.get(), list, "Travel") == null);
        assertNull(db.getFolderById(travel.getId()));
        // Deleting removes the card, the folder row and the folder on disk.
        assertFalse(new File(travel.getPath()).exists());
    }

    /** A tap on the album's cover opens its screen, which covers the home screen. */
    private static Activity open(ActivityController<MainActivity> home, int list) throws Exception {
        // A cover with its own click listener is tapped; otherwise the card as a whole is.
        View card = card(home.get(), list, "Travel"), cover = card.findViewById(R.id.ivImage);
        (cover.hasOnClickListeners() ? cover : card).performClick();
        Intent open = AppHost.next();
        home.pause().stop();
        // The screen is started from the class named in the intent's component, with that intent,
        // so it sees the same folder id.
        return AppHost.start(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).get();
    }

    private static void back(Activity album, ActivityController<MainActivity> home) {
        album.finish();
        // Restarting and resuming the home screen gives it the callbacks it gets on a real return,
        // so it can show what changed meanwhile.
        home.restart().resume();
    }

    /** What the gallery answers: files that it keeps in the media store, as their rows. */
    static Intent picked(Uri gallery, String mime, String... names) throws Exception {
        ClipData clip = null;
        for (String name : names) {
            File file = new File(Environment.getExternalStoragePublicDirectory(mime.startsWith("image")
                    ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES), name + "." + mime.substring(6));
            file.getParentFile().mkdirs();
            // Each image is a real 400 by 400 PNG, while each video gets a fixed header, so that
            // only images decode.
            if (mime.startsWith("image")) ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", file);
            else Files.write(file.toPath(), "\0\0\0\u0018ftypmp42\0\0\0\0mp42isom".getBytes("ISO-8859-1"));
            Uri uri = GalleryStore.add(gallery, file);
            // The first URI creates the clip with the MIME type, and every later one is added to
            // it.
            if (clip == null) clip = new ClipData("", new String[]{mime}, new ClipData.Item(uri));
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    static void answer(String name) {
        // The latest dialog is assumed to be the name dialog, whether opened to create or to
        // rename.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etFolderName)).setText(name);
        dialog.findViewById(R.id.tvOk).performClick();
    }

    /** Chooses an item of the card's popup menu; answers the item's title. */
    static String menu(View card, int item) {
        card.findViewById(R.id.ivOption).performClick();
        // The popup's content view is taken to be the item list itself.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            MenuItem choice = (MenuItem) menu.getAdapter().getItem(i);
            if (choice.getItemId() == item) {
                // Chooses the first item whose id matches. Null is returned when no item has that
                // id.
                menu.performItemClick(null, i, 0);
                return choice.getTitle().toString();
            }
        }
        return null;
    }

    static View card(Activity home, int list, String name) {
        RecyclerView cards = home.findViewById(list);
        // Only cards laid out as children are searched, so null means the card is not shown yet or
        // anymore, and callers wait on it.
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView label = cards.getChildAt(i).findViewById(R.id.tvFolderName);
            if (name.contentEquals(label.getText())) return cards.getChildAt(i);
        }
        return null;
    }
}
