/*
 * Tests a returning user: a photo shared from the gallery into the splash screen, and the
 * manage-space screen that clears the app's data behind the PIN. Before each test the home screen
 * is unlocked with PIN 1234, and the test waits until prefs reports local_file_recovered.
 * Devices.newDevice() runs after each test.
 */
package com.taltenor.ui.activities;

import static com.taltenor.AppHost.follow;
import static com.taltenor.ui.activities.LockScreens.message;
import static com.taltenor.ui.activities.LockScreens.pin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.taltenor.AppHost;
import com.taltenor.Devices;
import com.taltenor.GalleryStore;
import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** A later start: photos shared from another app, the PIN-gated wipe. */
@RunWith(RobolectricTestRunner.class)
public class ShareWipeTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reads the preferences the app itself writes, on the application context.
     */
    private final PrefsManager prefs = new PrefsManager(app);

    /** A later start: the app was set up (PIN 1234) and its home screen opened once. */
    @Before
    public void userWhoSetUpTheApp() throws Exception {
        HomeTest.unlockedHome();
        AppHost.waitFor(() -> prefs.getBoolean("local_file_recovered", false));
    }

    @After
    public void newDevice() throws Exception {
        Devices.newDevice();
    }

    /** The gallery's photo, shared to the splash screen as the gallery shares it (a media store Uri). */
    private File shareAPhoto() throws Exception {
        GalleryStore.install();
        Uri photo = Devices.photo("trip.jpg");
        AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, photo));
        // The two settles idle the main looper for two seconds, so the splash has shown its dialog
        // before a test looks for it.
        LockScreens.settle();
        LockScreens.settle();
        // This is where the tests expect the gallery's copy of the photo; they check whether it
        // still exists after the share.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "trip.jpg");
    }

    @Test
    public void aSharedPhotoIsHiddenInMainAlbumAndTheLockScreenFollows() throws Exception {
        File photo = shareAPhoto();
        // OK in the dialog hides the photo: Main Album then holds exactly one file under
        // ROOT_FOLDER + "Guest/", that file exists on disk, and the gallery copy is gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        follow(LoginActivity.class);
        AppLockerDatabase database = new AppLockerDatabase(app);
        FolderInfo album = database.getFolderByDisplayName("Main Album");
        List<FileItem> files = database.getFilesInFolder(album.getId());
        assertEquals(1, files.size());
        assertTrue(files.get(0).getPath().startsWith(AppUtils.ROOT_FOLDER + "Guest/"));
        assertTrue(new File(files.get(0).getPath()).isFile());
        assertFalse(photo.exists());
    }

    @Test
    public void cancellingTheShareStillGoesOnToTheLockScreen() throws Exception {
        File photo = shareAPhoto();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        follow(LoginActivity.class);
        // Cancel leaves the gallery's photo where it was.
        assertTrue(photo.exists());
    }

    @Test
    public void theManageSpaceScreenClearsTheDataOnlyAfterTheRightPin() throws Exception {
        // The screen is found through manageSpaceActivityName from the manifest, the activity
        // Android opens to manage an app's space, not by a class name in the test.
        Class<?> manageSpace = Class.forName(app.getApplicationInfo().manageSpaceActivityName);
        Activity wipe = AppHost.start(manageSpace.asSubclass(Activity.class), new Intent()).get();
        // 1243 swaps the last two digits of the PIN 1234. It must show the wrong-PIN message and
        // must not open the confirmation AlertDialog.
        pin(wipe, "1243");
        assertEquals(wipe.getString(R.string.str_err_wrong_pin), message(wipe));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        pin(wipe, "1234");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LockScreens.settle();
        ShadowActivityManager system = Shadow.extract(wipe.getSystemService(ActivityManager.class));
        assertTrue(system.isApplicationUserDataCleared());
    }
}
