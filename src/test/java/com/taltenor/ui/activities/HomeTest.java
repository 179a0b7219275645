package com.taltenor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.github.clans.fab.FloatingActionMenu;
import com.taltenor.AppHost;
import com.taltenor.GalleryStore;
import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.utils.AppUtils;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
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

import standins.StandIns;

/** The home screen after unlocking: its tabs, the add buttons, the settings entry, the local rebuild. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** A later start of a user who chose PIN 1234 and a security question: Splash, the PIN, home. */
    static ActivityController<MainActivity> unlockedHome(boolean recovered) throws Exception {
        return AppHost.start(MainActivity.class, unlock(recovered));
    }

    /** Splash and the PIN: answers the home screen's intent. */
    static Intent unlock(boolean recovered) throws Exception {
        StandIns.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("isAppOpenFirstTime", false).putString("pin", "1234").putInt("lock_type", 1)
                .putInt("SecurityQuestionIndex", 0).putBoolean("is_guest_user", true)
                .putBoolean("local_file_recovered", recovered).commit();
        AppHost.launch();
        AppHost.runStartedServices();
        type(AppHost.start(LoginActivity.class, next()).get(), "1234");
        return next();
    }

    /** Taps the PIN keypad's keys. */
    static void type(Activity login, String digits) {
        for (char digit : digits.toCharArray()) {
            login.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    static Intent next() throws InterruptedException {
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = AppHost.nextStartedActivity()) != null);
        return next[0];
    }

    /** The vault's folder is the same for the whole run: each test here starts and leaves it empty. */
    @Before
    @After
    public void emptyVault() {
        deleteAll(new File(AppUtils.ROOT_FOLDER));
    }

    @Test
    public void addButtonsActOnTheTabShownAndBackClosesTheirMenuFirst() throws Exception {
        GalleryStore.install();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        MainActivity home = unlockedHome(false).get();
        AppLockerDatabase db = new AppLockerDatabase(home);
        assertEquals(3, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        AppHost.waitFor(() -> AlbumsTest.card(home, R.id.rvImageFolders, "Main Album") != null);
        assertTrue(new PrefsManager(home).getBoolean("local_file_recovered", false)); // kept on the next start
        assertTrue(home.findViewById(R.id.adView).isShown()); // a guest's banner

        // the camera on the photos tab: the photo lands in Main Album
        home.findViewById(R.id.fabCamera).performClick();
        Intent camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the camera app writes the photo where it was told: the one file of the app's pictures folder
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg",
                home.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0]);
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        AppHost.waitFor(() -> db.countFilesInFolder(db.getFolderByDisplayName("Main Album").getId()) == 1);

        // the gallery on the videos tab: the video lands in Videos
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        home.findViewById(R.id.fabGallery).performClick();
        shadowOf(home).receiveResult(next(), Activity.RESULT_OK,
                AlbumsTest.picked(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", "clip"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        AppHost.waitFor(() -> db.countFilesInFolder(db.getFolderByDisplayName("Videos").getId()) == 1);

        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        home.findViewById(R.id.fabAddSharedAlbum).performClick(); // shared albums come with premium
        assertEquals(UpgradeSettingsActivity.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.fabJoinSharedAlbum).performClick();
        assertEquals(JoinSharedAlbumActivity.class.getName(), next().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.actionSettings);
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());

        FloatingActionMenu menu = home.findViewById(R.id.fabMenu);
        menu.open(false);
        AppHost.waitFor(menu::isOpened);
        home.onBackPressed();
        AppHost.waitFor(() -> !menu.isOpened());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void afterSignInTheVaultOnDiskComesBackIntoTheAlbums() throws Exception {
        String mine = vaultFile("u1/Main Album", "IMG_1", "I", ".jpg");
        String album = vaultFile("u1/1700000000", "IMG_2", "I", ".png");
        String video = vaultFile("u1/Videos", "VID_1", "V", ".mp4");
        String guest = vaultFile("Guest/Main Album", "IMG_3", "I", ".jpg");
        // a user who signed in on this device: VerifyOTPActivity stored the user and cleared the flag
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("token", "t1").putInt("user_id", 1).putString("user_folder", "u1/").commit();
        Intent unlocked = unlock(false);
        // the rebuild of a vault takes longer than the home screen's first layout
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MainActivity home = AppHost.start(MainActivity.class, unlocked).get();
        AppHost.waitFor(() -> home.findViewById(R.id.llError).isShown() && background.size() == 1);
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        background.get(0).run();
        AppHost.waitFor(() -> new PrefsManager(home).getBoolean("local_file_recovered", false));

        AppLockerDatabase db = new AppLockerDatabase(home);
        AppHost.waitFor(() -> AlbumsTest.card(home, R.id.rvImageFolders, "Image_1") != null
                && AlbumsTest.card(home, R.id.rvVideoFolders, "Videos") != null);
        List<FileItem> main = db.getFilesInFolder(db.getFolderByDisplayName("Main Album").getId());
        assertEquals(2, main.size());
        for (FileItem file : main) {
            assertTrue(file.getPath(), new File(file.getPath()).exists() && file.getPath().contains("/u1/Main Album/"));
            assertEquals("2.00 KB", file.getSizeText());
        }
        assertFalse(new File(guest).exists());
        assertEquals(album, db.getFilesInFolder(db.getFolderByDisplayName("Image_1").getId()).get(0).getPath());
        assertEquals(video, db.getFilesInFolder(db.getFolderByDisplayName("Videos").getId()).get(0).getPath());
        assertEquals(mine, main.get(0).getPath());
    }

    private static String vaultFile(String album, String name, String type, String extension) throws Exception {
        File file = new File(AppUtils.ROOT_FOLDER + album, AppUtils.encode(new StringBuilder(name), type, extension));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2048]);
        return file.getPath();
    }

    private static void deleteAll(File file) {
        File[] files = file.listFiles();
        if (files != null) for (File each : files) deleteAll(each);
        file.delete();
    }
}
