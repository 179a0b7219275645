package com.taltenor.database;

import android.app.Application;

import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.FolderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumQueriesTest {

    private final AppLockerDatabase database = new AppLockerDatabase(RuntimeEnvironment.getApplication());

    private int album(String dir, String label, String type) {
        FolderInfo folder = new FolderInfo();
        folder.setName(dir);
        folder.setDisplayName(label);
        folder.setPath("/vault/" + dir);
        folder.setType(type);
        return database.insertFolder(folder);
    }

    private FileItem file(int folderId, String name) {
        FileItem item = new FileItem();
        item.setFolderId(folderId);
        item.setName(name);
        item.setPath("/vault/" + name);
        item.setExtension(".jpg");
        item.formatSize(1536);
        item.setDateCreated("Mar 05,2021");
        item.setId(database.insertFile(item));
        return item;
    }

    @Test
    public void albumsAreListedByTypeRenamedAndCovered() {
        int trips = album("1600000000", "Trips", "I");
        album("Videos", "Videos", "V");
        List<FolderInfo> images = database.getFoldersByType("I");
        assertEquals(1, images.size());
        assertEquals(trips, images.get(0).getId());
        assertEquals("1600000000", images.get(0).getName());
        assertEquals("/vault/1600000000", images.get(0).getPath());
        assertTrue(database.isFolderDisplayNameTaken("Trips"));

        database.updateFolderDisplayName(trips, "Holidays");
        database.updateFolderCoverImageName(trips, "b");
        database.setFolderCoverImageEnabled(trips, true);
        FolderInfo renamed = database.getFolderById(trips);
        assertEquals("Holidays", renamed.getDisplayName());
        assertEquals("b", renamed.getCoverImageName());
        assertTrue(renamed.isCoverImageEnabled());
        assertFalse(database.isFolderDisplayNameTaken("Trips"));
        assertEquals(trips, database.getFolderIdByNameAndType("1600000000", "I"));
        assertEquals(-1, database.getFolderIdByNameAndType("1600000000", "V"));
    }

    @Test
    public void filesOfAnAlbumKeepTheirFieldsOneCoverAndGoWithIt() {
        int trips = album("trips", "Trips", "I");
        int other = album("other", "Other", "I");
        FileItem a = file(trips, "a");
        FileItem b = file(trips, "b");
        file(other, "c");
        a.setCover(true);
        database.updateFileCoverImage(a);
        b.setCover(true);
        database.updateFileCoverImage(b);
        database.setFileUploaded(b.getId(), 1);

        List<FileItem> files = database.getFilesInFolder(trips);
        assertEquals(2, database.countFilesInFolder(trips));
        FileItem first = files.get(0), second = files.get(1);
        assertEquals(a.getId(), first.getId());
        assertEquals("a", first.getName());
        assertEquals("/vault/a", first.getPath());
        assertEquals(".jpg", first.getExtension());
        assertEquals("1.50 KB", first.getSizeText());
        assertEquals("Mar 05,2021", first.getDateCreated());
        assertEquals(trips, first.getFolderId());
        assertFalse(first.isCover());
        assertTrue(second.isCover());
        assertTrue(second.isUploaded());

        database.deleteFolder(trips);
        database.deleteFilesInFolder(trips);
        assertNull(database.getFolderById(trips));
        assertEquals(0, database.countFilesInFolder(trips));
        assertEquals(1, database.countFilesInFolder(other));
    }
}
