package com.taltenor.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltenor.AppHost;
import com.taltenor.Devices;
import com.taltenor.GalleryStore;
import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.recovery.FileRecoveryTask;
import com.taltenor.storage.FileManager;
import com.taltenor.utils.PrefsManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** What the tests of the album screens share: the device, its gallery, and the user's steps. */
@RunWith(RobolectricTestRunner.class)
abstract class AlbumScreenTest {
    final Application app = RuntimeEnvironment.getApplication();
    final AppLockerDatabase db = new AppLockerDatabase(app);
    private final Map<File, Uri> gallery = new HashMap<>();

    @After
    public void newDevice() throws Exception {
        Devices.newDevice();
    }

    /**
     * A later start on a device with a gallery and the storage permission granted: the albums of
     * the first start are there (the recovery's defaults). Answers the id of the album named.
     */
    int laterStart(String album, String type) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryStore.install();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a video is no image, as on a device
        AppHost.clearStaticFolders();
        boolean[] done = new boolean[1];
        new FileRecoveryTask(app, new PrefsManager(app), new FileManager(app), new FileRecoveryTask.RecoveryListener() {
            public void onRecoveryStarted() { }
            public void onRecoveryFinished() { done[0] = true; }
        }).startRecovery();
        AppHost.waitFor(() -> done[0]);
        return db.getFolderIdByNameAndType(album, type);
    }

    /** A file that the device's camera made earlier, in the gallery's collection. */
    File inGallery(Uri collection, String name, byte[] content) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        gallery.put(file, GalleryStore.add(collection, file));
        return file;
    }

    /** The item URI under which the gallery holds the file. */
    Uri uriOf(File file) {
        return gallery.get(file);
    }

    /** Opens the screen's gallery picker, picks the files and confirms the lock dialog. */
    void pick(Activity screen, int list, File... files) throws Exception {
        int before = items(screen, list);
        screen.findViewById(R.id.ivGallery).performClick();
        Intent picker = nextForResult(screen);
        ClipData clip = null;
        for (File file : files) {
            ClipData.Item item = new ClipData.Item(gallery.get(file));
            if (clip == null) clip = new ClipData("", new String[]{"*/*"}, item); else clip.addItem(item);
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, result);
        shadowOf(app).clearNextStartedActivities();
        Devices.confirm();
        AppHost.waitFor(() -> items(screen, list) == before + files.length);
    }

    static Intent nextForResult(Activity activity) throws Exception {
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    static View row(Activity screen, int list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    static int items(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }
}
