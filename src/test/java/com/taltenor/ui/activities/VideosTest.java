/*
 * Tests the video album. It covers hiding gallery and camera videos into the Videos folder with
 * thumbnails; the grid's span, cover and selection actions; deleting and unlocking; and playback
 * from a decrypted copy. Before each test laterStart sets up the album and gives its folder id,
 * which open passes as the "folderId" extra. video and playable register each file with
 * Robolectric's media shadows, so a frame can be read for the thumbnail and the player can play
 * it. Results are checked in the database db, in the list's rows and in files on disk.
 */
package com.taltenor.ui.activities;

import static com.taltenor.Devices.confirm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltenor.AppHost;
import com.taltenor.Devices;
import com.taltenor.GalleryStore;
import com.taltenor.R;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideosTest extends AlbumScreenTest {
    /**
     * Folder id of the Videos album, set before each test and used by open and by every database
     * query here.
     */
    private int videos;

    @Before
    public void albumsOfTheFirstStart() throws Exception {
        videos = laterStart("Videos", "V");
    }

    @Test
    public void videosFromTheGalleryAndTheCameraAreHiddenWithThumbnails() throws Exception {
        VideoListActivity list = open();
        // park is created but not picked; it comes back later as the camera's recording.
        File beach = video("beach.mp4"), city = video("city.mp4"), park = video("park.mp4");
        hide(list, beach, city);

        Devices.videoCamera();
        list.findViewById(R.id.ivCamera).performClick();
        // The camera click must start ACTION_VIDEO_CAPTURE for a result. Answering RESULT_OK with
        // park's Uri as data makes park the recorded video, and confirm accepts hiding it.
        Intent capture = nextForResult(list);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        shadowOf(list).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(uriOf(park)));
        confirm();
        // Three rows are expected: beach and city from the gallery plus park from the camera.
        AppHost.waitFor(() -> items(list) == 3);

        assertEquals("3 videos", ((TextView) list.findViewById(R.id.tvSize)).getText().toString());
        List<FileItem> files = db.getFilesInFolder(videos);
        for (FileItem file : files) {
            // Each hidden video must have a non-empty thumbnail file, made from the frame that
            // video registered.
            assertTrue(new FileManager(app).readFile(file.getThumbnailPath()).length > 0);
        }
        // Once hidden, park must be gone both from disk and from the gallery store.
        assertFalse(park.exists() || GalleryStore.has(park));
        // The first file in the folder is expected to be the album's cover.
        assertEquals(files.get(0).getName(), db.getFolderById(videos).getCoverImageName());
    }

    @Test
    public void theVideoListSelectsDeletesUnlocksAndChangesTheCover() throws Exception {
        VideoListActivity list = open();
        File beach = video("beach.mp4"), city = video("city.mp4"), park = video("park.mp4");
        // park's bytes are read before hiding, because hiding removes the gallery file; they are
        // compared later with the unlocked copy.
        byte[] parkBytes = Files.readAllBytes(park.toPath());
        hide(list, beach, city, park);

        RecyclerView grid = list.findViewById(R.id.rvVideoList);
        // Three clicks on actionGridType are expected to give span counts of 1, 2 and then 3.
        for (int span : new int[]{1, 2, 3}) {
            shadowOf(list).clickMenuItem(R.id.actionGridType);
            assertEquals(span, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        }
        // Show and hide switch the folder's cover-image flag on and off.
        shadowOf(list).clickMenuItem(R.id.action_show);
        assertTrue(db.getFolderById(videos).isCoverImageEnabled());
        shadowOf(list).clickMenuItem(R.id.action_hide);
        assertFalse(db.getFolderById(videos).isCoverImageEnabled());
        shadowOf(list).clickMenuItem(R.id.action_change_album_cover);
        // In change-cover mode, a tap on row 2 makes the database's third file the cover, so rows
        // are expected in the same order as getFilesInFolder.
        row(list, 2).performClick();
        String parkName = db.getFilesInFolder(videos).get(2).getName();
        assertEquals(parkName, db.getFolderById(videos).getCoverImageName());

        // A long press starts selection. The first select-all marks all three rows ("3 selected"),
        // and the second clears them, so delete then only toasts select_videos_to_delete.
        row(list, 1).performLongClick();
        shadowOf(list).clickMenuItem(R.id.actionSelectAll);
        assertEquals("3 selected", ((TextView) list.findViewById(R.id.tvSize)).getText().toString());
        shadowOf(list).clickMenuItem(R.id.actionSelectAll);
        list.findViewById(R.id.ivDelete).performClick();
        assertEquals(app.getString(R.string.select_videos_to_delete), ShadowToast.getTextOfLatestToast());
        // Row 0 is beach, the first hidden, so after the confirmed delete the first file left must
        // not start with beach, and park stays the cover.
        row(list, 0).performClick();
        list.findViewById(R.id.ivDelete).performClick();
        confirm();
        View bottomBar = list.findViewById(R.id.llBottom_unlock);
        // The hidden bottom bar means selection mode has ended.
        AppHost.waitFor(() -> items(list) == 2 && bottomBar.getVisibility() == View.GONE);
        assertFalse(new File(db.getFilesInFolder(videos).get(0).getPath()).getName().startsWith("beach"));
        assertEquals(parkName, db.getFolderById(videos).getCoverImageName());

        VideoListActivity reopened = open();
        shadowOf(reopened).clickMenuItem(R.id.action_change_album_cover);
        // With beach deleted, park has moved from row 2 to row 1, and the reopened list's
        // change-cover mode must tick it there.
        assertEquals(View.VISIBLE, row(reopened, 1).findViewById(R.id.ivTick).getVisibility());
        // Back leaves change-cover mode, so the long press that follows starts selection instead.
        reopened.onBackPressed();
        row(reopened, 1).performLongClick();
        reopened.findViewById(R.id.ivUnlock).performClick();
        confirm();
        AppHost.waitFor(() -> items(reopened) == 1 && reopened.findViewById(R.id.llBottom_unlock).getVisibility() == View.GONE);
        // Unlocking writes park back under UNLOCKED_VIDEOS_DIR with its original name and exact
        // original bytes, and adds it to the gallery store.
        File unlocked = new File(AppUtils.UNLOCKED_VIDEOS_DIR, "park.mp4");
        assertArrayEquals(parkBytes, Files.readAllBytes(unlocked.toPath()));
        assertTrue(GalleryStore.has(unlocked));
        // The one file left takes over as cover, both in its own flag and in the folder's cover
        // name.
        FileItem left = db.getFilesInFolder(videos).get(0);
        assertTrue(left.isCover());
        assertEquals(left.getName(), db.getFolderById(videos).getCoverImageName());
    }

    @Test
    public void aTappedVideoPlaysFromADecryptedCopyKeptOnlyWhenShared() throws Exception {
        VideoListActivity list = open();
        File beach = video("beach.mp4"), city = video("city.mp4");
        byte[] beachBytes = Files.readAllBytes(beach.toPath()), cityBytes = Files.readAllBytes(city.toPath());
        hide(list, beach, city);
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is collected through the shadow's create listener, so
        // each one's data source and play state can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // Registered before the tap because the player opens this copy, and ShadowMediaPlayer
        // needs media info for a data source it is to play.
        File copy = playable("beach.mp4");
        row(list, 0).performClick();
        ActivityController<VideoPlayerActivity> player = AppHost.start(VideoPlayerActivity.class, AppHost.nextStartedActivity());
        AppHost.waitFor(() -> players.size() == 1 && players.get(0).isPlaying());
        // The player's source is the copy in the external cache dir, and its bytes equal the
        // gallery original, so the copy is decrypted.
        assertEquals(DataSource.toDataSource(copy.getPath()), shadowOf(players.get(0)).getDataSource());
        assertArrayEquals(beachBytes, Files.readAllBytes(copy.toPath()));
        View bars = player.get().findViewById(R.id.toolbar);
        // The toolbar hides by itself while the video plays. A tap on the player pauses it and
        // brings the bars back.
        AppHost.waitFor(() -> bars.getVisibility() == View.GONE);
        player.get().findViewById(R.id.mpw_video_player).performClick();
        assertFalse(players.get(0).isPlaying());
        AppHost.waitFor(() -> bars.getVisibility() == View.VISIBLE);
        player.pause().stop().destroy();
        // Without a share, destroying the player deletes the copy.
        assertFalse(copy.exists());

        File shared = playable("city.mp4");
        row(list, 1).performClick();
        player = AppHost.start(VideoPlayerActivity.class, AppHost.nextStartedActivity());
        AppHost.waitFor(() -> players.size() == 2 && players.get(1).isPlaying());
        player.get().findViewById(R.id.ivShare).performClick();
        // The started intent carries the send intent as EXTRA_INTENT; its stream Uri must read
        // back city's exact bytes.
        Intent share = AppHost.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream in = app.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(cityBytes, in.readAllBytes());
        }
        player.pause().stop().destroy();
        // After a share, the copy is kept when the player is destroyed.
        assertTrue(shared.exists());
    }

    private VideoListActivity open() {
        return AppHost.start(VideoListActivity.class, new Intent(app, VideoListActivity.class).putExtra("folderId", videos)).get();
    }

    /** A video that the device's camera recorded earlier, in the gallery; the device can read its frames. */
    private File video(String name) throws Exception {
        byte[] content = new byte[40000];
        // Seeding Random with the name's hashCode gives the same 40000 bytes on every run and
        // different bytes for each name.
        new Random(name.hashCode()).nextBytes(content);
        File file = inGallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, content);
        // The 320x240 size, the 2000 ms duration and a frame at 1,000,000 µs (1 s, the middle of
        // the video) let the app read a thumbnail for this path.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        return file;
    }

    /** The player's decrypted copy of the video, which the device can play. */
    private File playable(String name) {
        File copy = new File(app.getExternalCacheDir(), name);
        // MediaInfo(2000, 0) gives a 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return copy;
    }

    /**
     * These helpers pass the video grid's id to the shared album-screen helpers.
     */
    private void hide(VideoListActivity list, File... videos) throws Exception {
        pick(list, R.id.rvVideoList, videos);
    }

    private static View row(Activity list, int position) {
        return row(list, R.id.rvVideoList, position);
    }

    private static int items(Activity list) {
        return items(list, R.id.rvVideoList);
    }
}
