/*
 * Rebuilds the app's album and file records from what is on disk, or indexes files in shared
 * folders, as an AsyncTask. startRecovery or startScan sets scanOnly and then calls execute. In
 * the background the task takes one of three paths: a scan of the shared folders; a restore that
 * reuses the stored records when the user is logged in and a Guest directory exists; or a full
 * reset that clears the database, adds the default albums and indexes the user folder. Stored
 * names carry a marker followed by a type letter and an extension interleaved with other
 * characters. renameRecovered first rewrites an older marker, then extractTypeAndExtension reads
 * the name; files without the marker are ignored.
 */
package com.taltenor.recovery;

import android.content.Context;
import android.os.AsyncTask;

import app.local.store.LocalStore;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.ui.model.SharedFolderItem;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaSaver;
import com.taltenor.utils.PrefsManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rebuilds the album and file records from the files in the secure folder,
 * or imports the files found in the shared folders.
 */
public class FileRecoveryTask extends AsyncTask<Void, Void, Void> {

    private FileManager fileHelper;

    /**
     * Both callbacks run on the UI thread, one before and one after doInBackground.
     */
    public interface RecoveryListener {

        void onRecoveryStarted();

        void onRecoveryFinished();
    }

    private RecoveryListener listener;
    /**
     * Generates missing thumbnails. It is built in the constructor with a LocalStore for the same
     * context.
     */
    private MediaSaver mediaSaver;
    /**
     * Created per task from the given context in the constructor.
     */
    private AppLockerDatabase database;
    private PrefsManager preferences;
    /**
     * Chooses the scan path in doInBackground; only startRecovery and startScan set it.
     */
    private boolean scanOnly;

    public FileRecoveryTask(Context context, PrefsManager prefs,FileManager fileHelper, RecoveryListener listener) {
        this.listener = listener;
        database = new AppLockerDatabase(context);
        this.preferences = prefs;
        mediaSaver = new MediaSaver(context,fileHelper,new LocalStore(context));
        this.fileHelper = fileHelper;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onRecoveryStarted();
        }
    }


    @Override
    protected Void doInBackground(Void... voids) {
        // scanOnly is checked first. Otherwise the database restore needs both a login and a Guest
        // directory, and any other case gets the full reset.
        if (scanOnly) {
            importExistingFiles();
        } else if (preferences.isLoggedIn() && hasGuestDirectory()) {
            restoreFromDatabase();
        } else {
            // The full reset drops every record and then indexes only the user's own folder; guest
            // files are not touched on this path.
            database.clearAll();
            addDefaultAlbums();
            restoreFiles(false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            listener.onRecoveryFinished();
        }
    }

    /**
     * Runs the rebuild of the album and file records.
     */
    public void startRecovery() {
        // An instance can be executed once, so use one of the two start methods per instance.
        scanOnly = false;
        this.execute();
    }

    /**
     * Runs the import of the files found in the shared folders.
     */
    public void startScan() {
        scanOnly = true;
        this.execute();
    }

    /**
     * Checks whether a guest user directory exists under the secure folder.
     */
    private boolean hasGuestDirectory() {
        // Only direct children of the root are checked, and the name match ignores case.
        File folder = new File(AppUtils.ROOT_FOLDER);
        boolean isFolderExist = false;
        if (folder.exists()) {
            File[] list = folder.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    if (file.isDirectory() && file.getName().equalsIgnoreCase("Guest")) {
                        isFolderExist = true;
                        break;
                    }
                }
            }
        }
        return isFolderExist;
    }

    /**
     * Restores the stored file records if there are any; otherwise rebuilds
     * the records from disk and also takes over the guest files.
     */
    private void restoreFromDatabase() {
        // The records are read before anything is cleared, because both branches below call
        // clearAll.
        List<FileItem> list = database.getAllFilesWithFolder();
        if (list != null && !list.isEmpty()) {
            restoreEntries(list);
        } else {
            database.clearAll();
            addDefaultAlbums();
            restoreFiles(false);
            // The flag is set between the two passes: after the user folder is indexed and before
            // guest files are merged.
            preferences.putBoolean("local_file_recovered", true);
            // Runs after the user pass, so the albums that pass created are found by name and type
            // and reused for the moved guest files.
            restoreFiles(true);
        }
    }

    /**
     * Records the files found in the user's folder in the database. For the
     * guest folder the files are moved into the user's folder first, and
     * ones already present there are deleted.
     *
     * @param isGuest whether to scan the guest directory instead of user files
     */
    private void restoreFiles(boolean isGuest) {
        // Expects the user folder name to end with one separator, because the last character is
        // cut: "u1/" gives "u1". An empty name throws before any scan.
        String userFolderWithoutSlash = preferences.getUserFolderName();
        userFolderWithoutSlash = userFolderWithoutSlash.substring(0, userFolderWithoutSlash.length() - 1);
        // path is reused further down as the guest target path once the root listing has been
        // taken.
        String path = AppUtils.ROOT_FOLDER;
        File[] roots = new File(path).listFiles();
        if (roots != null && roots.length > 0) {
            for (File user : roots) {
                // Matches "Guest" exactly, or the user folder name without its last character.
                boolean isRoot = user.getName().equals(isGuest ? "Guest" : preferences.getUserFolderName().substring(0, preferences.getUserFolderName().length() - 1));
                if (user.isDirectory() && isRoot) {
                    //get user folders
                    File[] folders = user.listFiles();
                    if (folders != null && folders.length > 0) {
                        // Counters for the display names of albums created in this call; both
                        // start at 1 on every call. Each advances only when a new album is
                        // inserted, so new image folders "Trip" then "Pets" become Image_1 and
                        // Image_2.
                        int count = 1;
                        int countVideos = 1;
                        for (File folder : folders) {
                            if (folder.isDirectory()) {
                                File[] list = folder.listFiles();
                                if (list != null && list.length > 0) {
                                    for (File file : list) {
                                        try {
                                            // A guest file whose name already exists in the user's
                                            // same-named folder is deleted and not recorded.
                                            if (isGuest) {
                                                path = AppUtils.ROOT_FOLDER + userFolderWithoutSlash + "/" + folder.getName() + "/" + file.getName();
                                                File guestFile = new File(path);
                                                if (guestFile.exists()) {
                                                    fileHelper.deleteFile(file.getAbsolutePath());
                                                    continue;
                                                }
                                            }
                                            // Names with the older marker are rewritten first, so
                                            // the parse below sees the current one.
                                            file = renameRecovered(file);
                                            String typeAndExtension = extractTypeAndExtension(file.getName());
                                            // Null covers names without the marker, such as the
                                            // thumbnails subfolder, and names with too little
                                            // data.
                                            if (typeAndExtension == null) {
                                                continue;
                                            }
                                            String type = typeAndExtension.substring(0, 1).toUpperCase();
                                            if (!type.equals("I") && !type.equals("V")) {
                                                continue;
                                            }

                                            String folderPath;
                                            String newPath;
                                            if (isGuest) {
                                                folderPath = AppUtils.ROOT_FOLDER + userFolderWithoutSlash + "/" + folder.getName();
                                                newPath = folderPath + "/" + file.getName();

                                                // When the move fails, the guest file stays where it
                                                // is and gets no record.
                                                if (!fileHelper.moveFile(file.getAbsolutePath(), newPath)) {
                                                    continue;
                                                }
                                            } else {
                                                folderPath = folder.getAbsolutePath();
                                                newPath = folderPath + "/" + file.getName();
                                            }

                                            FolderInfo album = new FolderInfo();
                                            album.setName(folder.getName());

                                            // Ensure directory exists
                                            fileHelper.createFolder(folderPath);

                                            album.setPath(folderPath);

                                            FileItem fileEntry = new FileItem();
                                            fileEntry.setExtension("." + typeAndExtension.substring(1));
                                            fileEntry.setName(file.getName());
                                            fileEntry.setType(type);
                                            album.setType(type);

                                            // Albums are looked up by folder name and type, so one
                                            // folder that holds both images and videos yields two
                                            // albums.
                                            int id = database.getFolderIdByNameAndType(folder.getName(), type);
                                            if (id == -1) {
                                                // The default folder names keep their own display
                                                // name; any other new album takes the next counter
                                                // value.
                                                if ("I".equalsIgnoreCase(type)) {
                                                    switch (album.getName()) {
                                                        case "Main Album":
                                                            album.setDisplayName("Main Album");
                                                            break;
                                                        case "Cards IDs":
                                                            album.setDisplayName("Cards IDs");
                                                            break;
                                                        case "Significant":
                                                            album.setDisplayName("Significant");
                                                            break;
                                                        default:
                                                            album.setDisplayName("Image_" + count++);
                                                            break;
                                                    }
                                                } else {
                                                    if (album.getName().equals("Videos")) {
                                                        album.setDisplayName("Videos");
                                                    } else {
                                                        album.setDisplayName("Video_" + countVideos++);
                                                    }
                                                }
                                                id = database.insertFolder(album);
                                            }

                                            album.setId(id);
                                            fileEntry.setFolderId(album.getId());
                                            fileEntry.setFolderName(album.getName());

                                            // The path is set before any thumbnail call, since
                                            // makeThumbnail reads the entry's path, name and type.
                                            fileEntry.setPath(newPath);
                                            // The date and size are read from the file at its
                                            // final location; the date uses the English pattern
                                            // MMM dd,yyyy.
                                            fileEntry.setDateCreated(new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH).format(new File(newPath).lastModified()));
                                            fileEntry.formatSize(new File(newPath).length());
                                            if ("I".equalsIgnoreCase(type) || "V".equalsIgnoreCase(type)) {
                                                // The old thumbnail folder sits beside the source
                                                // file; for user files it is the same folder as the
                                                // new one.
                                                String thumbnailFolderPath = folder.getAbsolutePath() + "/thumbnails";
                                                String newThumbnailFolderPath = folderPath + "/thumbnails";
                                            
                                                fileHelper.createFolder(newThumbnailFolderPath);
                                            
                                                String thumbnailPath = thumbnailFolderPath + "/" + file.getName();
                                                // A guest thumbnail is moved with its file. When
                                                // that move fails, a thumbnail is generated in the
                                                // user's folder instead.
                                                if (isGuest && new File(thumbnailPath).exists()) {
                                                    String newThumbnailPath = newThumbnailFolderPath + "/" + file.getName();
                                                    if (fileHelper.moveFile(thumbnailPath, newThumbnailPath)) {
                                                        fileEntry.setThumbnailPath(newThumbnailPath);
                                                    } else {
                                                        makeThumbnail(mediaSaver, newThumbnailFolderPath, fileEntry);
                                                    }
                                                } else {
                                                    // A missing thumbnail is regenerated in the
                                                    // thumbnail folder beside the file, where a user
                                                    // file already is. The expected path is recorded
                                                    // either way.
                                                    if (!new File(thumbnailPath).exists()) {
                                                        makeThumbnail(mediaSaver, newThumbnailFolderPath, fileEntry);
                                                    }
                                                    fileEntry.setThumbnailPath(newThumbnailFolderPath + "/" + file.getName());
                                                }
                                            }

                                            // An exception skips only this file; an album inserted
                                            // before the exception stays in the database.
                                            database.insertFile(fileEntry);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        }

                    }
                    // Only the first matching directory is processed.
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the records from disk, then moves the given stored entries into
     * the user's folder and records them again. Entries whose file already
     * exists there are deleted.
     */
    private void restoreEntries(List<FileItem> allImages) {
        // The stored list is already in memory, so clearing the tables does not lose it. An entry
        // is re-inserted only if its file is moved successfully.
        database.clearAll();

        addDefaultAlbums();

        restoreFiles(false);

        preferences.putBoolean("local_file_recovered", true);

        // getUserFolderName already ends with a separator, so album names are appended directly.
        String path = AppUtils.ROOT_FOLDER + preferences.getUserFolderName();

        for (FileItem image : allImages) {
            String newPath = path + image.getFolderName() + "/";
            // The target is root, user folder, album name, "/" and file name: the same layout the
            // disk scan records.
            String imagePath = newPath + image.getName();
            // Entries whose name already exists in the target album were picked up by the disk
            // scan, so only their source file and thumbnail are removed, unless the entry is that
            // very file.
            if (!new File(imagePath).exists()) {
                FolderInfo folderInfo = new FolderInfo();
                folderInfo.setName(image.getFolderName());
                folderInfo.setDisplayName(image.getFolderDisplayName());
                folderInfo.setPath(newPath);
                folderInfo.setType(image.getType());

                // The stored display name is used only when no album of that name and type exists
                // yet.
                int id = database.getFolderIdByNameAndType(folderInfo.getName(), folderInfo.getType());
                if (id == -1) {
                    id = database.insertFolder(folderInfo);
                }

                folderInfo.setId(id);

                image.setFolderId(folderInfo.getId());

                fileHelper.createFolder(folderInfo.getPath());

                // A failed move drops the entry, because the tables were cleared above.
                if (fileHelper.moveFile(image.getPath(), imagePath)) {
                    // The path is updated before makeThumbnail, so a generated thumbnail is taken
                    // from the moved file.
                    image.setPath(imagePath);
                    // From here on newPath names the album's thumbnails folder.
                    newPath = newPath + "thumbnails";
                    fileHelper.createFolder(newPath);
                    String newThumbnailPath = newPath + "/" + image.getName();
                    if (!fileHelper.moveFile(image.getThumbnailPath(), newThumbnailPath)) {
                        makeThumbnail(mediaSaver, newPath, image);
                    }
                    // The new thumbnail path is recorded whether the thumbnail was moved or
                    // regenerated.
                    image.setThumbnailPath(newThumbnailPath);

                    database.insertFile(image);
                }
            } else if (!new File(image.getPath()).equals(new File(imagePath))) {
                fileHelper.deleteFile(image.getPath());
                fileHelper.deleteFile(image.getThumbnailPath());
            }
        }
    }

    /**
     * Passes the entry to the media saver's image or video routine, chosen by
     * the entry's type, with the given thumbnail folder.
     */
    private void makeThumbnail(MediaSaver mediaSaver, String newThumbnailPath, FileItem image) {
        // Any type other than I, compared ignoring case, goes to the video routine.
        if ("I".equalsIgnoreCase(image.getType())) {
            mediaSaver.saveImage(image.getPath(), newThumbnailPath, image.getName());
        } else {
            mediaSaver.saveVideoThumbnail(image.getPath(), newThumbnailPath, image.getName());
        }
    }

    /**
     * Passes the shared file to the media saver's image or video routine,
     * chosen by its media type, with the given thumbnail folder.
     */
    private void makeSharedThumbnail(MediaSaver mediaSaver, String newThumbnailPath, SharedFileItem image) {
        // Media type 1 is an image; any other value, such as the 2 set in importExistingFiles,
        // goes to the video routine.
        if ("I".equalsIgnoreCase(image.getMediaType() == 1 ? "I" : "V")) {
            mediaSaver.saveImage(image.getPath(), newThumbnailPath, image.getName());
        } else {
            mediaSaver.saveVideoThumbnail(image.getPath(), newThumbnailPath, image.getName());
        }
    }

    /**
     * Reads the type letter and extension encoded after the marker in a
     * stored file name; returns null when there is none.
     */
    private String extractTypeAndExtension(String nameString) {
        String typeAndExtension = null;
        // lastIndexOf takes the last marker when a name contains more than one.
        int start = nameString.lastIndexOf("_121a3m4j5p4g");
        if (start != -1) {
            nameString = nameString.substring(start);
            StringBuilder builder = new StringBuilder();
            // The character right after the marker is the type letter. A name that ends at the
            // marker makes charAt throw, and both callers catch that.
            builder.append(nameString.charAt("_121a3m4j5p4g".length()));
            nameString = nameString.substring("_121a3m4j5p4g".length() + 1);
            int i = 0;
            // t is 2, so i counts 1, 2, 3, and a character is taken each time i reaches 3.
            int t = "ab".length();
            // every third character carries data
            for (int j = 0; j < nameString.length(); j++) {
                ++i;
                if (i > t) {
                    char c = nameString.charAt(j);
                    builder.append(c);
                    i = 0;
                }
            }
            String build = builder.toString();
            // The result needs the type letter plus at least three taken characters, so "Icf"
            // gives null.
            typeAndExtension = build.length() > 3 ? build : null;
        }
        return typeAndExtension;
    }

    /**
     * Each of the three image albums and the video album is created only if no album with that
     * name and type exists.
     */
    private void addDefaultAlbums() {
        addAlbumIfMissing("Main Album", "I");
        addAlbumIfMissing("Cards IDs", "I");
        addAlbumIfMissing("Significant", "I");
        addAlbumIfMissing("Videos", "V");
    }

    private void addAlbumIfMissing(String albumName, String type) {
        if (database.getFolderIdByNameAndType(albumName, type) == -1) {
            FolderInfo folder = new FolderInfo();
            folder.setName(albumName);
            folder.setDisplayName(albumName);
            // The path is root, then the user folder name (which ends with a separator), then the
            // album name; the folder is also created on disk.
            folder.setPath(AppUtils.ROOT_FOLDER + preferences.getUserFolderName() + folder.getName());
            fileHelper.createFolder(folder.getPath());
            folder.setType(type);
            database.insertFolder(folder);
        }
    }

    /**
     * Scans the shared folders and reconstructs {@link SharedFileItem}
     * records from the files found on disk.
     */
    private void importExistingFiles() {
        // Shared folders come from the database. Each is listed without recursion, and no records
        // are cleared before inserting.
        List<SharedFolderItem> folders = database.getSharedFolders();
        for (SharedFolderItem folder : folders) {
            File directory = new File(folder.getPath());
            if (directory.exists() && directory.isDirectory()) {
                File[] list = directory.listFiles();
                if (list != null && list.length > 0) {
                    for (File file : list) {
                        try {
                            String typeAndExtension = extractTypeAndExtension(file.getName());
                            if (typeAndExtension == null) {
                                continue;
                            }
                            String type = typeAndExtension.substring(0, 1).toUpperCase();
                            if (!type.equals("I") && !type.equals("V")) {
                                continue;
                            }

                            // newPath is the file's own location; shared files are not moved.
                            String newPath = directory.getAbsolutePath() + "/" + file.getName();

                            SharedFileItem fileItem = new SharedFileItem();
                            fileItem.setExtension("." + typeAndExtension.substring(1));
                            fileItem.setName(file.getName());
                            // Shared records store the type as 1 for images and 2 for videos.
                            fileItem.setMediaType("I".equalsIgnoreCase(type) ? 1 : 2);
                            // The record belongs to the shared folder it was found in.
                            fileItem.setFolderName(folder.getName());
                            fileItem.setFolderId(folder.getId());

                            fileItem.setPath(newPath);
                            fileItem.setDateCreated(new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH).format(file.lastModified()));
                            fileItem.formatSize(file.length());
                            if ("I".equalsIgnoreCase(type) || "V".equalsIgnoreCase(type)) {
                                // Thumbnails live in a thumbnails subfolder of the shared folder.
                                // A missing one is generated, and the expected path is recorded
                                // either way.
                                String newThumbnailPath = folder.getPath() + "/thumbnails";
                                fileHelper.createFolder(newThumbnailPath);
                                String thumbnailPath = newThumbnailPath + "/" + file.getName();
                                if (new File(thumbnailPath).exists()) {
                                    fileItem.setThumbnailPath(thumbnailPath);
                                } else {
                                    makeSharedThumbnail(mediaSaver, newThumbnailPath, fileItem);
                                    fileItem.setThumbnailPath(thumbnailPath);
                                }
                            }
                            // Each scan inserts one record per matching file it finds.
                            database.insertSharedFile(fileItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * Moves a file stored under the old name marker to the current marker,
     * re-saving its bytes first, and does the same for its thumbnail.
     */
    private File renameRecovered(File original) {
        File file = original;
        // This marker differs from the one in extractTypeAndExtension. Only names carrying this one
        // are rewritten to the current one.
        int index = file.getName().lastIndexOf("_12a3m4j5p4g");
        // Only names with the older marker enter this block; any other file is returned unchanged.
        if (index != -1) {
            // Before the rename, the bytes are read and written back to the same path through
            // AppUtils.saveFile.
            byte[] fileBytes = fileHelper.readFileBytes(file.getAbsolutePath());

            String parentPath = file.getParentFile().getAbsolutePath();
            AppUtils.saveFile(file.getAbsolutePath(), fileBytes);

            StringBuilder nameBuilder = new StringBuilder(file.getName());
            // The old marker is replaced in place, and everything after it is kept:
            // "x_12a3m4j5p4gIab" becomes "x_121a3m4j5p4gIab".
            nameBuilder.delete(index, index + "_12a3m4j5p4g".length());
            nameBuilder.insert(index, "_121a3m4j5p4g");

            String newFilePath = parentPath + "/" + nameBuilder.toString();
            // When the move fails, the original file is returned and its thumbnail is left alone.
            if (fileHelper.moveFile(file.getAbsolutePath(), newFilePath)) {

                String thumbnailFolderPath = parentPath + "/thumbnails/";

                // The thumbnail is found under the original file's name, because the new
                // name exists only in the builder.
                String oldThumbnailPath = thumbnailFolderPath + original.getName();
                if (new File(oldThumbnailPath).exists()) {
                    AppUtils.saveFile(oldThumbnailPath, fileHelper.readFileBytes(oldThumbnailPath));
                    String newThumbnailPath = thumbnailFolderPath + nameBuilder.toString();
                    if (fileHelper.moveFile(oldThumbnailPath, newThumbnailPath)) {
                        new File(oldThumbnailPath).delete();
                    }
                }

                // After a successful move the original path is deleted, and the renamed file is
                // returned for parsing.
                file.delete();
                file = new File(newFilePath);
            }
        }
        return file;
    }


}
