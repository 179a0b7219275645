/*
 * Drives the private-cloud settings screen and the backup of a premium user's vault through
 * Devices, which sets up a fresh install, signs the user in and keeps the services that the home
 * screen starts in Devices.services. The first test covers the signed-out prompt, the premium
 * account's counters and the switch that stops AWSService. The second hides three gallery photos,
 * deletes one and moves one to a new album, checking the user's bucket keys after each step. It
 * then signs in again on a cleared device, accepts the restore dialog and compares every restored
 * file's album, name and bytes with the vault's earlier contents.
 */
package com.taltenor;

import static com.taltenor.Devices.confirm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.taltenor.awsbucket.AWSService;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.activities.FullScreenViewActivity;
import com.taltenor.ui.activities.ImageListActivity;
import com.taltenor.ui.activities.MainActivity;
import com.taltenor.ui.activities.PrivateCloudSettingsActivity;
import com.taltenor.ui.activities.SignInActivity;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The private cloud: its settings, and a premium user's photos backed up, kept in step and restored. */
@RunWith(RobolectricTestRunner.class)
public class PrivateCloudTest {

    /**
     * Runs after each test so that the next one starts with no open screens, no running services,
     * no granted permissions and empty preferences and database; only the vault folder on shared
     * storage and the backend's data carry over.
     */
    @After
    public void endDevice() throws Exception {
        Devices.newDevice();
    }

    @Test
    public void settingsAskForASignInShowTheBackupAndItsSwitchStopsTheService() throws Exception {
        // Opened before any sign-in, the screen shows a dialog whose positive button sends the
        // user to sign in and finishes the settings screen.
        Activity signedOut = Devices.open(PrivateCloudSettingsActivity.class, new Intent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Devices.started skips intents for other screens and waits until one for SignInActivity
        // appears.
        Devices.started(SignInActivity.class);
        assertTrue(signedOut.isFinishing());

        // The premium flag defaults to true, so if the account has no plan yet, signIn buys the
        // monthly one, clears the device and signs in again; Devices.services then holds only the
        // services started by that last sign-in.
        Devices.signIn("sue@cloud.test", "Sue");
        Service backup = Devices.services.get(0);
        assertTrue(backup instanceof AWSService);
        Activity cloud = Devices.open(PrivateCloudSettingsActivity.class, new Intent());
        assertEquals("Premium account", text(cloud, R.id.tvAccountType));
        // Nothing has been hidden in the vault yet, so the counter starts at zero.
        assertEquals("0 items backed up", text(cloud, R.id.tvBackedUpItems));
        // the device reports the service that it runs
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(cloud, AWSService.class);
        shadowOf((ActivityManager) cloud.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        ((CompoundButton) cloud.findViewById(R.id.cbEnableBackup)).setChecked(false);
        // Unchecking the switch has to make the running service stop itself, which the shadow
        // records as stopped by self.
        assertTrue(shadowOf(backup).isStoppedBySelf());
    }

    @Test
    public void hiddenPhotosAreBackedUpDeletedMovedAndRestoredAfterASignInElsewhere() throws Exception {
        // Signs in as a premium user, because the backup runs only for a bought plan.
        MainActivity main = Devices.signIn("tim@cloud.test", "Tim");
        AppLockerDatabase db = new AppLockerDatabase(main);
        PrefsManager prefs = new PrefsManager(main);
        // the vault's albums are rebuilt and the backup service has listed the empty bucket
        AppHost.waitFor(() -> prefs.getBoolean("local_file_recovered", false) && !prefs.isFirstTimeAfterLogin());
        // Main Album is looked up by its name and the type "I", the same letter that later appears
        // in the bucket keys.
        ImageListActivity list = Devices.open(ImageListActivity.class, new Intent(main, ImageListActivity.class)
                .putExtra("folderId", db.getFolderIdByNameAndType("Main Album", "I")));
        list.findViewById(R.id.ivGallery).performClick();
        // Devices.choose answers the picker that the list started for a result, so the tap on the
        // gallery button must have started it first.
        AppHost.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        // Photo bytes depend on each file name's hash, so the three files differ and the later
        // byte comparison can tell them apart; "c" has no extension.
        Devices.choose(list, Devices.photo("a.jpg"), Devices.photo("b.jpg"), Devices.photo("c"));
        // confirm lets one second pass on the main looper before pressing OK in the dialog that
        // the file task shows.
        confirm();
        // Devices.bucket("b_") lists under "b_" plus the user id and a slash, so every key of this
        // album starts with this prefix; for a user id 42 it would be "b_42/I/Main Album/".
        String albumKey = "b_" + prefs.getUserId() + "/I/Main Album/";
        // The upload runs in the background, so the test polls the bucket until all three keys are
        // there.
        AppHost.waitFor(() -> Devices.bucket("b_").size() == 3);
        for (String key : Devices.bucket("b_")) {
            assertTrue(key, key.startsWith(albumKey));
        }
        Activity cloud = Devices.open(PrivateCloudSettingsActivity.class, new Intent());
        assertEquals("3 items backed up", text(cloud, R.id.tvBackedUpItems));
        cloud.finish();

        // The grid is taken before the looper runs so that idle() lays out its rows and position 0
        // has a view holder.
        RecyclerView grid = list.findViewById(R.id.rvImageFolders);
        shadowOf(Looper.getMainLooper()).idle();
        // A long click enters selection with the first photo, and the delete button removes it
        // from the vault and then from the bucket.
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        list.findViewById(R.id.ivDelete).performClick();
        confirm();
        AppHost.waitFor(() -> Devices.bucket("b_").size() == 2);

        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Devices.next waits for the viewer's intent and opens the screen that it names.
        FullScreenViewActivity viewer = Devices.next(FullScreenViewActivity.class);
        viewer.findViewById(R.id.ivMoveToAlbum).performClick();
        // The album list is kept now because tapping tvNoAlbum opens a second dialog, after which
        // the latest dialog is the one asking for a name.
        RecyclerView albums = ShadowDialog.getLatestDialog().findViewById(R.id.rvAlbumList);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNoAlbum).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etFolderName)).setText("Travel");
        // Confirming the name creates the album Travel, which then shows at the end of the album
        // list.
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        // The newest album is the last row, so clicking it moves the open photo into Travel.
        albums.findViewHolderForAdapterPosition(albums.getAdapter().getItemCount() - 1).itemView.performClick();
        // The key uses the album's stored name, read back by its display name, in place of "Main
        // Album" within the same user and type prefix.
        String travelKey = albumKey.replace("Main Album", db.getFolderByDisplayName("Travel").getName());
        // One key under Travel and still two keys in all means the photo was moved in the bucket
        // rather than copied.
        AppHost.waitFor(() -> Devices.bucket("b_").stream().filter(key -> key.startsWith(travelKey)).count() == 1
                && Devices.bucket("b_").size() == 2);
        // The vault is read before newDevice clears the database that lists its files.
        Map<String, byte[]> vault = contents(db);

        // The second device has empty app data, so its files can come back only from the bucket.
        Devices.newDevice();
        MainActivity other = Devices.signIn("tim@cloud.test", "Tim");
        // The restore offer appears only after the sign-in, so the test waits until an AlertDialog
        // is showing.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog restore = ShadowDialog.getLatestDialog();
        assertEquals(other.getString(R.string.restore_message), ((TextView) restore.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) restore).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Restoring is asynchronous; two files are what remained after the delete and the move.
        AppHost.waitFor(() -> contents(new AppLockerDatabase(other)).size() == 2);
        Map<String, byte[]> restored = contents(new AppLockerDatabase(other));
        assertEquals(vault.keySet(), restored.keySet());
        for (String file : vault.keySet()) {
            assertArrayEquals(vault.get(file), restored.get(file));
        }
    }

    /** Each file of the vault's photo albums, by album and name, with its bytes. */
    private static Map<String, byte[]> contents(AppLockerDatabase db) {
        // A map keyed by album and decoded name, so a second file with the same album and name
        // would replace the first.
        Map<String, byte[]> files = new HashMap<>();
        for (FileItem file : db.getAllFiles()) {
            files.put(file.getFolderName() + "/" + AppUtils.decode(file.getName()),
                    new FileManager(RuntimeEnvironment.getApplication()).readFile(file.getPath()));
        }
        return files;
    }

    /**
     * Reads the visible text of a TextView on the given screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
