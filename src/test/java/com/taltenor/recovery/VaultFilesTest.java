/*
 * Checks that a recovery run rebuilds the database from the vault folders on disk. A file written
 * under a user's album folder comes back as the one row of that album, keeping its encoded name,
 * decoding to its plain name and carrying its extension.
 */
package com.taltenor.recovery;

import android.app.Application;
import android.content.Context;

import com.taltenor.AppHost;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;

/** The local rebuild reads an album's files back from their names in the vault on disk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VaultFilesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void emptyTheVault() throws Exception {
        // JUnit runs this after each test, pass or fail, so the album folder and the file written
        // below are cleared before the next test.
        AppHost.clearStaticFolders();
    }

    @Test
    public void namesOnDiskGiveTheFilesTheirTypeAndExtension() throws Exception {
        // The name on disk comes from AppUtils.encode given the plain name, the type "I" and an
        // extension. The asserts below expect decode to give IMG_1.trip back and the row to hold
        // .jpeg apart from the name.
        String name = AppUtils.encode(new StringBuilder("IMG_1.trip"), "I", ".jpeg");
        File album = new File(AppUtils.ROOT_FOLDER + "Guest/Main Album");
        // Passes whether the folder is already there or has just been made.
        assertTrue(album.isDirectory() || album.mkdirs());
        Files.write(new File(album, name).toPath(), new byte[]{1, 2, 3});
        // Called directly with a null listener, so the whole recovery runs on the test thread and
        // has finished before the database is read.
        new FileRecoveryTask(context, new PrefsManager(context), new FileManager(context), null).doInBackground();

        AppLockerDatabase database = new AppLockerDatabase(context);
        List<FileItem> files = database.getFilesInFolder(database.getFolderIdByNameAndType("Main Album", "I"));
        assertEquals(1, files.size());
        assertEquals(name, files.get(0).getName());
        assertEquals("IMG_1.trip", AppUtils.decode(files.get(0).getName()));
        assertEquals(".jpeg", files.get(0).getExtension());
        // The run leaves four folders of types "I" and "V" together, Main Album among them.
        assertEquals(4, database.getFoldersByType("I").size() + database.getFoldersByType("V").size());
    }
}
