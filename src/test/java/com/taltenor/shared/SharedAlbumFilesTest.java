/*
 * Follows one signed-in member through their own files in a shared album they created. The member
 * adds a recorded video, two picked photos and a camera photo, and waits until all four are
 * uploaded. One photo is unlocked from the grid and the others are opened in the player and the
 * image viewer, where a photo is rotated, saved, deleted and shared. The member then leaves the
 * album, and the test checks that the remaining files land in private vault albums, from which the
 * camera photo unlocks under its own name.
 */
package com.taltenor.shared;

import static com.taltenor.Devices.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltenor.AppHost;
import com.taltenor.Devices;
import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.ui.activities.ImageListActivity;
import com.taltenor.ui.activities.MainActivity;
import com.taltenor.ui.activities.SharedFolderFileListActivity;
import com.taltenor.ui.activities.VideoPlayerActivity;
import com.taltenor.ui.activities.ViewSharedImagesActivity;
import com.taltenor.ui.adapter.MediaGridAdapter;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** One member's own files in a shared album: added, viewed, deleted, unlocked, taken along on leaving. */
@RunWith(RobolectricTestRunner.class)
public class SharedAlbumFilesTest {

    @After
    public void endDevice() throws Exception {
        // Runs after each test so the next test signs in on a fresh device.
        Devices.newDevice();
    }

    @Test
    public void ownFilesAreAddedViewedDeletedUnlockedAndTakenAlong() throws Exception {
        MainActivity main = SharedAlbumsTest.sharedTab(Devices.signIn("cy@trip.test", "Cy"));
        SharedAlbumsTest.create(main, "Trip");
        SharedFolderFileListActivity album = SharedAlbumsTest.open(main, 0);
        Devices.videoCamera();
        album.findViewById(R.id.fabCaptureVideo).performClick();
        // The intent handed back is the very one the album started, so the album matches the
        // result to its own request. The result returns the video's URI as data.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Devices.video("walk.mp4")));
        confirm();
        album.findViewById(R.id.fabPickImage).performClick();
        Devices.choose(album, Devices.photo("sea.day.jpg"), Devices.photo("hill.jpg"));
        confirm();
        album.findViewById(R.id.fabCaptureImage).performClick();
        Intent camera = shadowOf(album).getNextStartedActivityForResult().intent;
        // the camera app writes the photo where it was asked to (the app's pictures folder)
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The image is 400 wide and 300 high, so a rotation can be told later from the width
        // alone.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(album.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        confirm();
        RecyclerView grid = album.findViewById(R.id.rvImageFolders);
        AppLockerDatabase db = new AppLockerDatabase(main);
        // All four files must be in the grid and every shared row marked uploaded before any of
        // them is acted on.
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 4 && db.getSharedFiles().stream().allMatch(SharedFileItem::isUploaded));

        // a file uploaded in this visit is unlocked from the grid: it leaves the bucket too
        AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(3) != null);
        // A long click selects the file at position 1, which the unlock check below shows to be
        // sea.day.jpg. The selected count of one confirms that only that file is acted on.
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals(1, ((MediaGridAdapter) grid.getAdapter()).getSelectedCount());
        album.findViewById(R.id.ivUnlock).performClick();
        confirm();
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // The unlocked file keeps its plain name, dots included.
        assertTrue(new File(AppUtils.UNLOCKED_IMAGES_DIR, "sea.day.jpg").isFile());
        // After the unlock, three entries remain under the shared_folders/ prefix, one for each
        // file still in the album.
        AppHost.waitFor(() -> Devices.bucket("shared_folders/").size() == 3);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The video at position 0 opens the player, whose path extra must end with its name extra.
        Intent player = Devices.started(VideoPlayerActivity.class);
        assertTrue(player.getStringExtra("videoPath").endsWith(player.getStringExtra("videoName")));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ViewSharedImagesActivity viewer = Devices.next(ViewSharedImagesActivity.class);
        TextView counter = viewer.findViewById(R.id.tvTitle);
        // After the unlock, two photos are left, so the viewer counts "1 of 2" when opened on the
        // first.
        assertEquals("1 of 2", counter.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        assertEquals("2 of 2", counter.getText().toString());
        ImageView page = viewer.findViewById(R.id.pager).findViewWithTag(1).findViewById(R.id.imgDisplay);
        // The second page shows the camera photo, and only its 400-pixel width is awaited. After
        // the rotation, that width must become the former height of 300.
        AppHost.waitFor(() -> page.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 400);
        viewer.findViewById(R.id.ivRotate).performClick();
        AppHost.waitFor(() -> ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 300);
        // Shared row 2 is taken as the file behind the rotated page. Its bytes are kept so that
        // the save can be seen to rewrite them.
        File photo = new File(db.getSharedFiles().get(2).getPath());
        byte[] before = Files.readAllBytes(photo.toPath());
        assertTrue(((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionSave).isVisible());
        shadowOf(viewer).clickMenuItem(R.id.actionSave);
        // The wait lasts until the save has written different bytes to the same file.
        AppHost.waitFor(() -> !Arrays.equals(before, read(photo)));
        // the first photo is deleted; the buttons then act on the photo that takes its place
        pager.setCurrentItem(0);
        viewer.findViewById(R.id.ivDelete).performClick();
        confirm();
        // Deleting page 0 leaves only the rotated camera photo, so the counter drops to "1 of 1"
        // and the share button acts on that photo.
        AppHost.waitFor(() -> "1 of 1".equals(counter.getText().toString()));
        viewer.findViewById(R.id.ivShare).performClick();
        // A one-slot array lets the lambda below store the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] share = new Intent[1];
        // Started activities are taken one by one until a chooser turns up. Any others started
        // before it are consumed on the way.
        AppHost.waitFor(() -> (share[0] = AppHost.nextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(share[0].getAction()));
        assertEquals("image/*", share[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        viewer.finish();
        AppHost.reopen(album);
        // Reopened, the album holds the video and the camera photo, two items in all. Rows 0 and 1
        // supply the names these files should keep in the vault.
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        String walk = db.getSharedFiles().get(0).getName();
        String taken = db.getSharedFiles().get(1).getName();
        AppHost.waitFor(() -> Devices.bucket("shared_folders/").size() == 2);
        album.finish();

        SharedAlbumsTest.menu(main, 0, R.string.leave_album);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving is done once the album list is empty and two entries exist under "b_". Nothing
        // is left under shared_folders/.
        AppHost.waitFor(() -> SharedAlbumsTest.albums(main).isEmpty() && Devices.bucket("b_").size() == 2);
        assertTrue(Devices.bucket("shared_folders/").isEmpty());
        // The member's vault folder, under which the video is expected in Videos and the photo in
        // Main Album.
        String vault = AppUtils.ROOT_FOLDER + new PrefsManager(main).getUserFolderName();
        assertTrue(new File(vault + "Videos/" + walk).exists());
        assertTrue(new File(vault + "Main Album/" + taken).exists());
        // the photo taken along unlocks from its private album under its own name
        ImageListActivity mainAlbum = Devices.open(ImageListActivity.class, new Intent(main, ImageListActivity.class)
                .putExtra("folderId", db.getFolderIdByNameAndType("Main Album", "I")));
        RecyclerView photos = mainAlbum.findViewById(R.id.rvImageFolders);
        AppHost.waitFor(() -> photos.findViewHolderForAdapterPosition(0) != null);
        // A long click selects the only photo in Main Album, the one taken along.
        photos.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        mainAlbum.findViewById(R.id.ivUnlock).performClick();
        confirm();
        // The unlocked name is the camera file's own name, not its name in the vault.
        AppHost.waitFor(() -> new File(AppUtils.UNLOCKED_IMAGES_DIR, output.getLastPathSegment()).isFile());
    }

    /**
     * Turns a failed read into a test failure rather than a checked exception, so it can be called
     * from a wait condition.
     */
    static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
