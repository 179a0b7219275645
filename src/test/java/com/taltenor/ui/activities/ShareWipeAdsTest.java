package com.taltenor.ui.activities;

import static com.taltenor.AppHost.follow;
import static com.taltenor.ui.activities.LockScreens.message;
import static com.taltenor.ui.activities.LockScreens.pin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.taltenor.AppHost;
import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.storage.FileManager;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** A later start: photos shared from another app, the PIN-gated wipe, the guests' ads. */
@RunWith(RobolectricTestRunner.class)
public class ShareWipeAdsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final PrefsManager prefs = new PrefsManager(app);

    @Before
    public void userWhoSetUpTheApp() {
        LockScreens.userWhoSetUpTheApp(prefs);
    }

    /** The vault's folder outlives a test (AppUtils.ROOT_FOLDER is fixed once per run): each test leaves it empty. */
    @After
    public void emptyTheVault() {
        new FileManager(app).deleteDirectory(AppUtils.ROOT_FOLDER);
    }

    /** The gallery's photo, shared to the splash screen as the gallery shares it (a media store Uri). */
    private File shareAPhoto() throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "trip.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{photo.getPath()});
                return cursor;
            }
            @Override public String getType(Uri uri) { return "image/png"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7")));
        LockScreens.settle();
        LockScreens.settle();
        return photo;
    }

    @Test
    public void aSharedPhotoIsHiddenInMainAlbumAndTheLockScreenFollows() throws Exception {
        File photo = shareAPhoto();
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
        assertTrue(photo.exists());
    }

    @Test
    public void theManageSpaceScreenClearsTheDataOnlyAfterTheRightPin() throws Exception {
        Class<?> manageSpace = Class.forName(app.getApplicationInfo().manageSpaceActivityName);
        Activity wipe = AppHost.start(manageSpace.asSubclass(Activity.class), new Intent()).get();
        pin(wipe, "1243");
        assertEquals(wipe.getString(R.string.str_err_wrong_pin), message(wipe));
        assertNull(ShadowDialog.getLatestDialog());
        pin(wipe, "1234");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LockScreens.settle();
        ShadowActivityManager system = Shadow.extract(wipe.getSystemService(ActivityManager.class));
        assertTrue(system.isApplicationUserDataCleared());
    }

    @Test
    public void guestsSeeTheBannerAndPremiumUsersDoNot() throws Exception {
        FolderInfo album = new FolderInfo();
        album.setName("f_1");
        album.setDisplayName("Main Album");
        album.setType("I");
        album.setPath(AppUtils.ROOT_FOLDER + "Guest/f_1");
        Intent open = new Intent(app, ImageListActivity.class).putExtra("folderId", new AppLockerDatabase(app).insertFolder(album));
        assertEquals(View.VISIBLE, AppHost.start(ImageListActivity.class, open).get().findViewById(R.id.adView).getVisibility());
        AppUtils.setLoggedIn(true);
        assertEquals(View.GONE, AppHost.start(ImageListActivity.class, open).get().findViewById(R.id.adView).getVisibility());
    }
}
