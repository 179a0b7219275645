/*
 * Robolectric tests of MainActivity as the setup leaves it. Each test starts from the intent that
 * Devices.setUp returns, and @After resets the device with Devices.newDevice. The first test
 * checks three tabs and camera and gallery imports landing in the album of the tab shown. It also
 * checks the settings menu entry and that back closes the add menu before it finishes the screen.
 * The second test writes vault files on disk before a signed-in start. It holds back the AsyncTask
 * work so the rebuild runs only after the first layout, then checks the database rows rebuilt from
 * those files.
 */
package com.taltenor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.github.clans.fab.FloatingActionMenu;
import com.taltenor.AppHost;
import com.taltenor.Devices;
import com.taltenor.GalleryStore;
import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.utils.AppUtils;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The home screen after the setup: its tabs, the add buttons, the settings entry, the local rebuild. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** A guest's home screen, as the setup (PIN 1234, a security question) opens it. */
    static ActivityController<MainActivity> unlockedHome() throws Exception {
        // null means no signed-in account and false picks a PIN rather than a pattern.
        // LockScreenTest passes true for the pattern flow.
        return AppHost.start(MainActivity.class, Devices.setUp(null, false));
    }

    @After
    public void newDevice() throws Exception {
        // Runs after every test so that the next one begins from a fresh setup.
        Devices.newDevice();
    }

    @Test
    public void addButtonsActOnTheTabShownAndBackClosesTheirMenuFirst() throws Exception {
        GalleryStore.install();
        // With invalid data disallowed, Robolectric's BitmapFactory no longer returns a fake
        // bitmap for bytes that are not an image. The photos below must therefore be real encoded
        // images.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        MainActivity home = unlockedHome().get();
        AppLockerDatabase db = new AppLockerDatabase(home);
        assertEquals(3, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        // The Main Album card appears only once the first load of the photos tab has finished.
        AppHost.waitFor(() -> AlbumsTest.card(home, R.id.rvImageFolders, "Main Album") != null);
        assertTrue(new PrefsManager(home).getBoolean("local_file_recovered", false)); // kept on the next start
        assertTrue(home.findViewById(R.id.adView).isShown()); // a guest's banner

        // the camera on the photos tab: the photo lands in Main Album
        home.findViewById(R.id.fabCamera).performClick();
        // The camera intent must carry EXTRA_OUTPUT, because the photo is written to that target
        // rather than returned in the result.
        Intent camera = AppHost.next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the camera app writes the photo where it was told: the one file of the app's pictures folder
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg",
                home.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0]);
        // The result data is null, so the app has to read the photo from the output it chose
        // itself. A 400x300 JPEG written with ImageIO decodes even with invalid data disallowed.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // Hiding runs in the background, so the test polls the database until the album holds the
        // one new file.
        AppHost.waitFor(() -> db.countFilesInFolder(db.getFolderByDisplayName("Main Album").getId()) == 1);

        // the gallery on the videos tab: the video lands in Videos
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        home.findViewById(R.id.fabGallery).performClick();
        shadowOf(home).receiveResult(AppHost.next(), Activity.RESULT_OK,
                AlbumsTest.picked(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", "clip"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        AppHost.waitFor(() -> db.countFilesInFolder(db.getFolderByDisplayName("Videos").getId()) == 1);

        // The settings menu entry only starts SettingActivity; the home screen stays open.
        shadowOf(home).clickMenuItem(R.id.actionSettings);
        assertEquals(SettingActivity.class.getName(), AppHost.next().getComponent().getClassName());

        FloatingActionMenu menu = home.findViewById(R.id.fabMenu);
        // open(false) skips the animation, but the test still waits for isOpened before pressing
        // back.
        menu.open(false);
        AppHost.waitFor(menu::isOpened);
        // The first back press only closes the open add menu. Only the second press, with the menu
        // closed, finishes the activity.
        home.onBackPressed();
        AppHost.waitFor(() -> !menu.isOpened());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void afterSignInTheVaultOnDiskComesBackIntoTheAlbums() throws Exception {
        // the user's vault folder from an earlier install, and a guest's
        Devices.setUp("vault@home.test", false);
        // The user's folder name is read while the first setup's preferences still exist, because
        // reinstall follows.
        String user = new PrefsManager(RuntimeEnvironment.getApplication()).getUserFolderName();
        Devices.reinstall();
        String mine = vaultFile(user + "Main Album", "IMG_1", "I", ".jpg");
        // An album folder with any other name, here 1700000000, comes back with the display name
        // Image_1, as the wait below shows.
        String album = vaultFile(user + "1700000000", "IMG_2", "I", ".png");
        String video = vaultFile(user + "Videos", "VID_1", "V", ".mp4");
        String guest = vaultFile("Guest/Main Album", "IMG_3", "I", ".jpg");
        Intent unlocked = Devices.setUp("vault@home.test", false);
        // the rebuild of a vault takes longer than the home screen's first layout
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the first layout shows llError before any
        // rebuild task has had a chance to run.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MainActivity home = AppHost.start(MainActivity.class, unlocked).get();
        AppHost.waitFor(() -> home.findViewById(R.id.llError).isShown() && !background.isEmpty());
        // The real executor is restored before the held tasks run, so any tasks they start go
        // through it normally.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        background.forEach(Runnable::run);
        AppHost.waitFor(() -> new PrefsManager(home).getBoolean("local_file_recovered", false));

        AppLockerDatabase db = new AppLockerDatabase(home);
        AppHost.waitFor(() -> AlbumsTest.card(home, R.id.rvImageFolders, "Image_1") != null
                && AlbumsTest.card(home, R.id.rvVideoFolders, "Videos") != null);
        List<FileItem> main = db.getFilesInFolder(db.getFolderByDisplayName("Main Album").getId());
        // Main Album holds two files, the user's IMG_1 and the guest's IMG_3. Every path must lie
        // under the user's folder, and the guest copy no longer exists at its old place.
        assertEquals(2, main.size());
        for (FileItem file : main) {
            assertTrue(file.getPath(), new File(file.getPath()).exists() && file.getPath().contains(user + "Main Album/"));
            // Each vault file is 2048 bytes, which shows as "2.00 KB".
            assertEquals("2.00 KB", file.getSizeText());
        }
        assertFalse(new File(guest).exists());
        assertEquals(album, db.getFilesInFolder(db.getFolderByDisplayName("Image_1").getId()).get(0).getPath());
        assertEquals(video, db.getFilesInFolder(db.getFolderByDisplayName("Videos").getId()).get(0).getPath());
        assertEquals(mine, main.get(0).getPath());
    }

    private static String vaultFile(String album, String name, String type, String extension) throws Exception {
        // The file name is AppUtils.encode of the plain name, the type letter ("I" or "V") and the
        // extension, inside ROOT_FOLDER plus the album path. The 2048 zero bytes give a known
        // size.
        File file = new File(AppUtils.ROOT_FOLDER + album, AppUtils.encode(new StringBuilder(name), type, extension));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2048]);
        return file.getPath();
    }
}
