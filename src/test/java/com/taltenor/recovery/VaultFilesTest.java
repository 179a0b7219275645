package com.taltenor.recovery;

import android.app.Application;
import android.content.Context;

import com.taltenor.database.AppLockerDatabase;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VaultFilesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encodedNamesDecodeAndAreRecoveredFromDisk() throws Exception {
        String name = AppUtils.encode(new StringBuilder("IMG_1.trip"), "I", ".jpeg");
        assertEquals("IMG_1.trip", AppUtils.decode(name));
        assertEquals("plain", AppUtils.decode("plain"));

        // the local rebuild of the records reads the type and extension back from the name
        File album = new File(AppUtils.ROOT_FOLDER + "Guest/Main Album");
        assertTrue(album.isDirectory() || album.mkdirs());
        Files.write(new File(album, name).toPath(), new byte[]{1, 2, 3});
        PrefsManager prefs = new PrefsManager(context);
        new FileRecoveryTask(context, prefs, new FileManager(context), null).doInBackground();

        AppLockerDatabase database = new AppLockerDatabase(context);
        List<FileItem> files = database.getFilesInFolder(database.getFolderIdByNameAndType("Main Album", "I"));
        assertEquals(1, files.size());
        assertEquals(name, files.get(0).getName());
        assertEquals(".jpeg", files.get(0).getExtension());
        assertEquals(4, database.getFoldersByType("I").size() + database.getFoldersByType("V").size());
    }

    @Test
    public void filesComeOutOfTheVaultAsTheyWentIn() throws Exception {
        FileManager vault = new FileManager(context);
        byte[] plain = new byte[20000];
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 31);
        File dir = context.getCacheDir();
        File source = new File(dir, "source.jpg");
        Files.write(source.toPath(), plain);

        String locked = new File(dir, "locked").getPath();
        assertTrue(vault.copyToVault(source.getPath(), locked));
        assertFalse(Arrays.equals(plain, vault.readFileBytes(locked)));
        assertArrayEquals(plain, vault.readFile(locked));
        String unlocked = new File(dir, "unlocked.jpg").getPath();
        assertTrue(vault.copyFromVault(locked, unlocked));
        assertArrayEquals(plain, Files.readAllBytes(new File(unlocked).toPath()));

        // a rotated image written back into the vault
        assertTrue(vault.writeFile(locked, new byte[]{9, 8, 7}));
        assertArrayEquals(new byte[]{9, 8, 7}, vault.readFile(locked));
    }
}
