/*
 * Stores the app's local SQLite records: private folders and their files, sync history, and shared
 * folders with their files and members. It also converts those rows to and from the UI model
 * objects. One writable connection is opened in the constructor and kept in a field. Each public
 * method calls getWritableDb, which reopens the connection if the field is null, and then reads or
 * writes through that shared connection. Most reads run a raw query, look up column indexes once,
 * then build one model object per row. Folder and file rows are linked only by matching FolderId
 * values, and deleteFiles and deleteFolder post a result event on the bus while the app's loading
 * flag is set.
 */
package com.taltenor.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.ui.model.FolderItem;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.ui.model.SharedFolderItem;
import com.taltenor.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppLockerDatabase extends SQLiteOpenHelper {
    /**
     * Name of the private folder table and its columns. The FolderId name is also used for the
     * link column in the file table, so joins and per-folder filters can use one constant on both
     * sides.
     */
    private final String folderTable = "FolderMaster";
    private final String folderIdColumn = "FolderId";
    private final String folderNameColumn = "FolderName";
    private final String folderDisplayNameColumn = "FolderDisplayName";
    private final String folderPathColumn = "FolderPath";
    private final String folderTypeColumn = "FolderType";
    private final String folderCoverImageNameColumn = "FolderCoverImageName";
    private final String folderCoverImageEnableColumn = "FolderCoverImageEnable";
    /**
     * Name of the private file table and its columns. Flags such as Uploaded and CoverImage are
     * stored as INTEGER 1 or 0, and readers treat only 1 as true.
     */
    private final String fileTable = "FileMaster";
    private final String fileIdColumn = "FileId";
    private final String fileNameColumn = "FileName";
    private final String filePathColumn = "FilePath";
    private final String thumbnailPathColumn = "ThumbnailPath";
    private final String coverImageColumn = "CoverImage";
    private final String extensionColumn = "Extension";
    private final String uploadedColumn = "Uploaded";
    private final String dateCreatedColumn = "DateCreated";
    private final String fileSizeColumn = "FileSize";
    /**
     * Name of the sync history table and its columns. One row is added per sync, and
     * getLastSyncDate reads the largest SDate.
     */
    private final String syncTable = "SynchronisationMaster";
    private final String syncIdColumn = "SId";
    private final String syncTypeColumn = "SType";
    private final String syncItemsColumn = "Items";
    private final String syncDateColumn = "SDate";
    /**
     * Name of the shared folder table and its columns. SFId is reused as the link column in the
     * shared member and shared file tables, and several column names are the same text as the
     * private tables' columns.
     */
    private final String sharedFolderTable = "SharedFolderMaster";
    private final String sharedFolderIdColumn = "SFId";
    private final String sharedFolderNameColumn = "FolderName";
    private final String sharedFolderPathColumn = "FolderPath";
    private final String sharedFolderCreatedByColumn = "CreatedBy";
    private final String sharedFolderDisplayNameColumn = "FolderDisplayName";
    /**
     * Name of the shared member table and its columns. The table has no key, so the pair of folder
     * id and member id can appear more than once.
     */
    private final String sharedMemberTable = "SharedFolderMemberMaster";
    private final String memberIdColumn = "MemberId";
    private final String memberNameColumn = "MemberName";
    /**
     * Name of the shared file table and its columns. CreatedBy holds the owner id and FileType
     * holds the media type as an integer.
     */
    private final String sharedFileTable = "SharedFolderFileMaster";
    private final String sharedFileIdColumn = "SFFileID";
    private final String sharedFileNameColumn = "FileName";
    private final String sharedFilePathColumn = "FilePath";
    private final String sharedThumbnailPathColumn = "ThumbnailPath";
    private final String sharedExtensionColumn = "Extension";
    private final String sharedUploadedColumn = "Uploaded";
    private final String sharedDateCreatedColumn = "DateCreated";
    private final String sharedFileSizeColumn = "FileSize";
    private final String sharedCreatedByColumn = "CreatedBy";
    private final String sharedFileTypeColumn = "FileType";

    /**
     * The shared-table SQL is kept in fields because both onCreate and onUpgrade run it. IF NOT
     * EXISTS lets it run against a database that already has the table without raising an error.
     * SFId here is a plain INTEGER PRIMARY KEY, so insertSharedFolder supplies the id itself
     * rather than letting SQLite pick one.
     */
    private final String createSharedFolderTableSql = "CREATE TABLE IF NOT EXISTS  " + sharedFolderTable + "(" +
            sharedFolderIdColumn + " INTEGER PRIMARY KEY," +
            sharedFolderNameColumn + " TEXT," +
            sharedFolderDisplayNameColumn + " TEXT," +
            sharedFolderCreatedByColumn + " INTEGER," +
            sharedFolderPathColumn + " TEXT" + " )";

    /**
     * Has no primary key and no unique constraint, so each insert adds a row even when the same
     * member is already listed for the folder.
     */
    private final String createSharedMemberTableSql = "CREATE TABLE IF NOT EXISTS  " + sharedMemberTable + "(" +
            sharedFolderIdColumn + " INTEGER," +
            memberIdColumn + " INTEGER," +
            memberNameColumn + " TEXT" + " )";

    /**
     * Shared file ids are assigned by SQLite, while SFId ties each file to its shared folder row.
     */
    private final String createSharedFileTableSql = "CREATE TABLE IF NOT EXISTS  " + sharedFileTable + "(" +
            sharedFileIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            sharedFolderIdColumn + " INTEGER," +
            sharedFileNameColumn + " TEXT," +
            sharedExtensionColumn + " TEXT," +
            sharedFilePathColumn + " TEXT," +
            sharedThumbnailPathColumn + " TEXT," +
            sharedDateCreatedColumn + " TEXT," +
            sharedFileSizeColumn + " TEXT," +
            sharedCreatedByColumn + " INTEGER," +
            sharedUploadedColumn + " INTEGER," +
            sharedFileTypeColumn + " INTEGER" + " )";

    /**
     * This single connection is used by every method. The constructor fills it, and getWritableDb
     * fills it again if it is null.
     */
    private SQLiteDatabase database;

    public AppLockerDatabase(Context context) {
        // Opens the database named AppLocker at schema version 2 with the default cursor factory.
        // A database still at version 1 goes through onUpgrade, and a new install goes through
        // onCreate.
        super(context, "AppLocker", null, 2);
        // Provides access to a database by creating a writable database. If
        // the database doesn't exist yet, then Sqlite call onCreate
        database = getWritableDatabase();
    }

    /**
     * Returns the cached connection, opening it first if the field is null. Any exception while
     * opening is printed and swallowed, so the method then returns null. Callers test for null and
     * skip their work, then use the field directly.
     */
    private SQLiteDatabase getWritableDb() {
        try {
            if (database == null) {
                database = getWritableDatabase();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return database;

    }

    /**
     * Runs only when no database file exists yet, and creates all six tables in one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creating a folder table
        db.execSQL("CREATE TABLE IF NOT EXISTS  " + folderTable + "(" +
                folderIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                folderNameColumn + " TEXT," +
                folderDisplayNameColumn + " TEXT," +
                folderPathColumn + " TEXT," +
                folderTypeColumn + " TEXT," +
                folderCoverImageNameColumn + " TEXT," +
                folderCoverImageEnableColumn + " INTEGER" + " )");
        //Creating a file table
        db.execSQL("CREATE TABLE IF NOT EXISTS  " + fileTable + "(" +
                fileIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                folderIdColumn + " INTEGER," +
                fileNameColumn + " TEXT," +
                coverImageColumn + " INTEGER," +
                extensionColumn + " TEXT," +
                filePathColumn + " TEXT," +
                thumbnailPathColumn + " TEXT," +
                dateCreatedColumn + " TEXT," +
                fileSizeColumn + " TEXT," +
                uploadedColumn + " INTEGER" + " )");
        //Creating a sync table
        db.execSQL("CREATE TABLE IF NOT EXISTS  " + syncTable + "(" +
                syncIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                syncTypeColumn + " INTEGER," +
                syncItemsColumn + " INTEGER," +
                syncDateColumn + " INTEGER" + " )");
        //Creating shared folder, shared file and shared member tables
        db.execSQL(createSharedFolderTableSql);
        db.execSQL(createSharedFileTableSql);
        db.execSQL(createSharedMemberTableSql);
    }

    /**
     * Ignores both version numbers and only creates the three shared tables, leaving existing
     * folder, file and sync data untouched. Because the SQL uses IF NOT EXISTS, running it again
     * on a database that already has these tables does not fail.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        //Creating shared folder, shared file and shared member tables
        db.execSQL(createSharedFolderTableSql);
        db.execSQL(createSharedFileTableSql);
        db.execSQL(createSharedMemberTableSql);
    }

    /**
     * Adds a folder row and returns its new id cast to int. The method returns -1 when there is no
     * connection, when the disk-full exception is caught, or when SQLiteDatabase.insert itself
     * reports failure with -1. The cover image name is not set, so it stays NULL until
     * updateFolderCoverImageName runs.
     */
    public int insertFolder(FolderInfo folderInfo) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(folderNameColumn, folderInfo.getName());
        localContentValues.put(folderDisplayNameColumn, folderInfo.getDisplayName());
        localContentValues.put(folderPathColumn, folderInfo.getPath());
        localContentValues.put(folderTypeColumn, folderInfo.getType());
        // New folders start with the cover image disabled. queryFolders maps this 0 to false.
        localContentValues.put(folderCoverImageEnableColumn, 0);
        if (getWritableDb() != null) {
            try {
                // insert returns the rowid as a long. Narrowing it to int keeps the value as long
                // as ids stay below Integer.MAX_VALUE.
                return (int) database.insert(folderTable, null, localContentValues);
            } catch (SQLiteFullException exception) {
                Log.w(SQLiteFullException.class.getSimpleName(), "Exception when updating ...", exception);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Adds a file row linked to item.getFolderId() and returns the new FileId, or -1 on the same
     * failures as insertFolder. The size is stored as the item's display text, not as a number.
     */
    public int insertFile(FileItem item) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(folderIdColumn, item.getFolderId());
        localContentValues.put(fileNameColumn, item.getName());
        localContentValues.put(filePathColumn, item.getPath());
        localContentValues.put(thumbnailPathColumn, item.getThumbnailPath());
        localContentValues.put(extensionColumn, item.getExtension());
        // Booleans are written as 1 or 0, so every reader compares with 1 to rebuild them.
        localContentValues.put(uploadedColumn, item.isUploaded() ? 1 : 0);
        localContentValues.put(dateCreatedColumn, item.getDateCreated());
        localContentValues.put(fileSizeColumn, item.getSizeText());
        localContentValues.put(coverImageColumn, item.isCover() ? 1 : 0);
        try {
            if (getWritableDb() != null) {
                return (int) database.insert(fileTable, null, localContentValues);
            }
        } catch (SQLiteFullException exception) {
            Log.w(SQLiteFullException.class.getSimpleName(), "Exception when updating ...", exception);
        }
        return -1;
    }

    /**
     * Makes the given file the only cover in its folder, or clears all covers when item.isCover()
     * is false. The first update sets CoverImage to 0 for every file in the folder, then the
     * second writes this file's flag. Example: folder 3 holds files 10 (cover) and 11; calling
     * with file 11 and cover true sets both to 0, then sets 11 to 1. Swapping the two updates
     * would leave file 11 cleared.
     */
    public void updateFileCoverImage(FileItem item) {
        try {
            if (getWritableDb() != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(coverImageColumn, 0);
                database.update(fileTable, contentValues,
                        folderIdColumn + "=" + item.getFolderId(), null);
                ContentValues localContentValues = new ContentValues();
                localContentValues.put(coverImageColumn, item.isCover() ? 1 : 0);
                database.update(fileTable, localContentValues,
                        fileIdColumn + "=" + item.getId(), null);
            }
        } catch (SQLiteFullException exception) {
            Log.w(SQLiteFullException.class.getSimpleName(), "Exception when updating ...", exception);
        }
    }

    /**
     * Sets the folder's cover image name. An id that matches no row changes nothing and raises no
     * error.
     */
    public void updateFolderCoverImageName(int folderId, String coverImageName) {
        if (getWritableDb() != null) {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(folderCoverImageNameColumn, coverImageName);
            database.update(folderTable, localContentValues,
                    folderIdColumn + "=" + folderId, null);
        }
    }

    /**
     * Stores 1 or 0. queryFolders reads the value back as true only when it is 1.
     */
    public void setFolderCoverImageEnabled(int folderId, boolean enabled) {
        if (getWritableDb() != null) {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(folderCoverImageEnableColumn, enabled ? 1 : 0);
            database.update(folderTable, localContentValues,
                    folderIdColumn + "=" + folderId, null);
        }
    }

    /**
     * Changes only the display name. The FolderName column, used by getFolderIdByNameAndType,
     * keeps its value.
     */
    public void updateFolderDisplayName(int folderId, String displayName) {
        if (getWritableDb() != null) {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(folderDisplayNameColumn, displayName);
            database.update(folderTable, localContentValues,
                    folderIdColumn + "=" + folderId, null);
        }
    }

    /**
     * Writes the int as given. Readers rebuild the flag as uploaded == 1, so any other value reads
     * back as not uploaded.
     */
    public void setFileUploaded(int fileId, int uploaded) {
        if (getWritableDb() != null) {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(uploadedColumn, uploaded);
            database.update(fileTable, localContentValues,
                    fileIdColumn + "=" + fileId, null);
        }
    }

    /**
     * Replaces the stored thumbnail path for one file id.
     */
    public void updateFileThumbnailPath(int fileId, String thumbnailPath) {
        if (getWritableDb() != null) {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(thumbnailPathColumn, thumbnailPath);
            database.update(fileTable, localContentValues,
                    fileIdColumn + "=" + fileId, null);
        }
    }

    /**
     * Moves a file row to another folder and path in one update. Errors are printed and swallowed,
     * so the caller gets no sign of a failed move.
     */
    public void updateFileLocation(int fileId, int folderId, String filePath) {
        if (getWritableDb() != null) {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(folderIdColumn, folderId);
            localContentValues.put(filePathColumn, filePath);
            try {
                database.update(fileTable, localContentValues,
                        fileIdColumn + "=" + fileId, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adds one sync history row. syncDate is stored as given, and getLastSyncDate later returns
     * the largest value. Insert errors are printed and ignored.
     */
    public void insertSyncRecord(int syncType, int syncItems, long syncDate) {
        if (getWritableDb() != null) {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(syncTypeColumn, syncType);
            localContentValues.put(syncItemsColumn, syncItems);
            localContentValues.put(syncDateColumn, syncDate);
            try {
                database.insert(syncTable, null, localContentValues);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the largest SDate, found by sorting descending and taking one row. Example: rows
     * with dates 100 and 250 give 250. The result is 0 when the table is empty or there is no
     * connection.
     */
    public long getLastSyncDate() {
        if (getWritableDb() != null) {
            String query = "SELECT " + syncDateColumn + " FROM " + syncTable
                    + " ORDER BY " + syncDateColumn + " DESC LIMIT 1";
            Cursor cursor = database.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long date = cursor.getLong(0);
                    cursor.close();
                    return date;
                }
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Maps folder id to FolderName for folders of the given type, with the type passed as a bound
     * argument. The result is an empty map when nothing matches, when the query throws, or when
     * there is no connection. The lint suppression allows a HashMap with Integer keys in place of
     * an Android sparse array.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, String> getFolderNamesByType(String folderType) {
        if (getWritableDb() != null) {
            String queryString = "SELECT " + folderIdColumn
                    + "," + folderNameColumn
                    + " FROM " + folderTable
                    + " WHERE " + folderTypeColumn
                    + "=?";
            try {
                Cursor cursor = database.rawQuery(queryString, new String[]{folderType});
                HashMap<Integer, String> folderNames = new HashMap<>();
                // Each row overwrites any earlier entry with the same id, but ids are the primary
                // key, so each row adds one entry.
                if (cursor.moveToFirst()) {
                    do {
                        folderNames.put(cursor.getInt(0), cursor.getString(1));
                    } while (cursor.moveToNext());
                    cursor.close();
                    return folderNames;
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return new HashMap<>();
    }

    /**
     * Returns every folder whose type equals the argument, or an empty list when none match.
     */
    public List<FolderInfo> getFoldersByType(String folderType) {
        String where = " WHERE " + folderTypeColumn + "=?";
        return queryFolders(where, new String[]{folderType});
    }

    /**
     * The id is written into the WHERE text. The method returns the single matching folder or
     * null, and null is also returned when there is no connection.
     */
    public FolderInfo getFolderById(int folderId) {
        String where = " WHERE " + folderIdColumn
                + "=" + folderId;
        List<FolderInfo> folderInfoList = queryFolders(where);
        if (folderInfoList != null && !folderInfoList.isEmpty()) {
            return folderInfoList.get(0);
        }
        return null;
    }

    /**
     * Returns the first folder with this display name, or null if none matches. String.valueOf
     * turns a null name into the text "null", which is then bound as the argument.
     */
    public FolderInfo getFolderByDisplayName(String displayName) {
        String where = " WHERE " + folderDisplayNameColumn + " = ?";
        List<FolderInfo> folderInfoList = queryFolders(where, new String[]{String.valueOf(displayName)});
        if (folderInfoList != null && !folderInfoList.isEmpty()) {
            return folderInfoList.get(0);
        }
        return null;
    }

    /**
     * Overload for WHERE clauses that have no ? placeholders.
     */
    private List<FolderInfo> queryFolders(String where) {
        return queryFolders(where, null);
    }

    /**
     * The where string is appended directly after the table name, so it must be empty or start
     * with a space, such as " WHERE ...", and its ? placeholders are filled from whereArgs. The
     * method returns an empty list when there is no connection, the connection is closed, or no
     * rows match. Query exceptions are not caught here and reach the caller, though the finally
     * block still closes the cursor.
     */
    private List<FolderInfo> queryFolders(String where, String[] whereArgs) {
        List<FolderInfo> localArrayList = new ArrayList<>();
        if (getWritableDb() != null) {
            String query = "SELECT * FROM " + folderTable + where;
            if (database.isOpen()) {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(query,
                            whereArgs);
                    if (cursor.moveToFirst()) {
                        // Column indexes are looked up once on the first row and reused for each
                        // row that follows.
                        int folderIdColumnIndex = cursor.getColumnIndex(folderIdColumn);
                        int folderNameColumnIndex = cursor.getColumnIndex(folderNameColumn);
                        int folderTypeColumnIndex = cursor.getColumnIndex(folderTypeColumn);
                        int folderPathColumnIndex = cursor.getColumnIndex(folderPathColumn);
                        int folderCoverImageNameIndex = cursor.getColumnIndex(folderCoverImageNameColumn);
                        int folderCoverImageEnableIndex = cursor.getColumnIndex(folderCoverImageEnableColumn);
                        int folderDisplayNameColumnIndex = cursor.getColumnIndex(folderDisplayNameColumn);
                        do {
                            FolderInfo localFoldersData = new FolderInfo();
                            localFoldersData.setId(cursor.getInt(folderIdColumnIndex));
                            localFoldersData.setName(cursor.getString(folderNameColumnIndex));
                            localFoldersData.setDisplayName(cursor.getString(folderDisplayNameColumnIndex));
                            localFoldersData.setType(cursor.getString(folderTypeColumnIndex));
                            localFoldersData.setPath(cursor.getString(folderPathColumnIndex));
                            localFoldersData.setCoverImageName(cursor.getString(folderCoverImageNameIndex));
                            // Only a stored 1 means the cover is enabled; 0 or NULL reads back as
                            // false.
                            localFoldersData.setCoverImageEnabled(cursor.getInt(folderCoverImageEnableIndex) == 1);
                            localArrayList.add(localFoldersData);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return localArrayList;
    }

    /**
     * Returns the files whose FolderId equals the argument, as a list that is never null. If
     * reading throws, the cursor is closed and the rows already read stay in the returned list.
     */
    public ArrayList<FileItem> getFilesInFolder(int folderId) {
        ArrayList<FileItem> fileItems = new ArrayList<>();
        if (getWritableDb() != null) {
            String query = "SELECT * FROM " + fileTable
                    + " WHERE " + folderIdColumn
                    + "=" + folderId;
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    int fileNameColumnIndex = cursor.getColumnIndex(fileNameColumn);
                    int filePathColumnIndex = cursor.getColumnIndex(filePathColumn);
                    int fileExtensionColumnIndex = cursor.getColumnIndex(extensionColumn);
                    int folderIdColumnIndex = cursor.getColumnIndex(folderIdColumn);
                    int fileIdColumnIndex = cursor.getColumnIndex(fileIdColumn);
                    int fileSizeColumnIndex = cursor.getColumnIndex(fileSizeColumn);
                    int fileDateCreatedIndex = cursor.getColumnIndex(dateCreatedColumn);
                    int thumbnailPathColumnIndex = cursor.getColumnIndex(thumbnailPathColumn);
                    int uploadedColumnIndex = cursor.getColumnIndex(uploadedColumn);
                    int coverImageColumnIndex = cursor.getColumnIndex(coverImageColumn);
                    do {
                        FileItem localFilesData = new FileItem();
                        localFilesData.setName(cursor.getString(fileNameColumnIndex));
                        localFilesData.setPath(cursor.getString(filePathColumnIndex));
                        localFilesData.setExtension(cursor.getString(fileExtensionColumnIndex));
                        localFilesData.setFolderId(cursor.getInt(folderIdColumnIndex));
                        localFilesData.setId(cursor.getInt(fileIdColumnIndex));
                        localFilesData.setSizeText(cursor.getString(fileSizeColumnIndex));
                        localFilesData.setDateCreated(cursor.getString(fileDateCreatedIndex));
                        localFilesData.setThumbnailPath(cursor.getString(thumbnailPathColumnIndex));
                        localFilesData.setUploaded(cursor.getInt(uploadedColumnIndex) == 1);
                        localFilesData.setCover(cursor.getInt(coverImageColumnIndex) == 1);
                        fileItems.add(localFilesData);
                    } while (cursor.moveToNext());
                }
                // On the normal path the cursor is closed here; the catch block below closes it
                // when reading failed.
                cursor.close();
            } catch (Exception ex) {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return fileItems;
    }

    /**
     * "==" is SQLite's equality operator, the same as "=". The count comes from the cursor's row
     * count, and the result is 0 when there is no connection.
     */
    public int countFilesInFolder(int folderId) {
        if (getWritableDb() != null) {
            String query = "SELECT * FROM " + fileTable
                    + " WHERE " + folderIdColumn + "=="
                    + folderId;
            Cursor localCursor = database.rawQuery(query, null);
            if (localCursor != null) {
                int rows = localCursor.getCount();
                localCursor.close();
                return rows;
            }
        }
        return 0;
    }

    /**
     * Removes one file row by id. A missing id deletes nothing.
     */
    public void deleteFile(int fileId) {
        if (getWritableDb() != null) {
            database.delete(fileTable, fileIdColumn + "=" + fileId, null);
        }
    }

    /**
     * Deletes each listed file by id, one statement per file. A null or empty list does nothing.
     */
    public void deleteFiles(List<FileItem> fileList) {
        if (getWritableDb() != null && fileList != null && !fileList.isEmpty()) {
            for (FileItem fileItem :
                    fileList) {
                int fileId = fileItem.getId();
                database.delete(fileTable, fileIdColumn
                        + "=" + fileId, null);
            }
            // While the loading flag is set, a ResultEvent is posted with the full list and the
            // name and type of the first file's folder. The folder flag passed is false. The
            // folder row itself is not deleted, so this lookup still finds it after the file rows
            // are gone.
            if (AppUtils.isLoading()) {
                FolderInfo folder = getFolderById(fileList.get(0).getFolderId());
                EventMessages.ResultEvent resultEvent = new EventMessages.ResultEvent(fileList, folder.getName(), folder.getType(), false);
                EventBusHolder.getBus().post(resultEvent);
            }
        }
    }

    /**
     * Removes every file row linked to the folder id. The folder row itself stays.
     */
    public void deleteFilesInFolder(int folderId) {
        if (getWritableDb() != null) {
            database.delete(fileTable, folderIdColumn + "=" + folderId, null);
        }
    }

    /**
     * Deletes only the folder row. File rows with this FolderId are not removed here;
     * deleteFilesInFolder does that.
     */
    public void deleteFolder(int folderId) {
        // The files and folder are read before the delete, because getFolderById would return null
        // afterwards and no event would be posted. The folder flag passed to the event is true.
        if (AppUtils.isLoading()) {
            ArrayList<FileItem> fileList = getFilesInFolder(folderId);
            FolderInfo folder = getFolderById(folderId);
            if (folder != null) {
                EventMessages.ResultEvent resultEvent = new EventMessages.ResultEvent(fileList, folder.getName(), folder.getType(), true);
                EventBusHolder.getBus().post(resultEvent);
            }
        }
        if (getWritableDb() != null) {
            database.delete(folderTable, folderIdColumn + "= " + folderId, null);
        }
    }

    /**
     * Returns true when at least one folder has exactly this display name. A failing query counts
     * as 0 matches, and no connection also returns false.
     */
    public boolean isFolderDisplayNameTaken(String displayName) {
        if (getWritableDb() != null) {
            try {
                String query = "SELECT * FROM " + folderTable +
                        " WHERE " + folderDisplayNameColumn + "=?";
                Cursor localCursor = null;
                int count;
                try {
                    localCursor = database.rawQuery(query, new String[]{displayName});
                    count = localCursor.getCount();
                    localCursor.close();
                } catch (Exception ex) {
                    if (localCursor != null) {
                        localCursor.close();
                    }
                    count = 0;
                }
                return count > 0;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Looks up a folder by its FolderName and type, both passed as bound arguments. It returns the
     * first matching id, or -1 when nothing matches or there is no connection.
     */
    public int getFolderIdByNameAndType(String folderName, String folderType) {
        if (getWritableDb() != null) {
            String query = "SELECT " + folderIdColumn + " FROM " + folderTable
                    + " WHERE " + folderNameColumn + "==?"
                    + " AND " + folderTypeColumn + "==?";
            Cursor cursor = database.rawQuery(query,
                    new String[]{folderName, String.valueOf(folderType)});
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int value = cursor.getInt(0);
                        cursor.close();
                        return value;
                    }
                    cursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * The inner join drops files whose FolderId matches no folder row. Only id, name, extension,
     * path, uploaded flag, folder name, folder display name and type are filled in. The method
     * returns an empty list when there are no rows, and null when there is no connection or the
     * query throws.
     */
    public List<FileItem> getAllFiles() {
        if (getWritableDb() != null) {
            String query = "SELECT t.*,f.* FROM " + fileTable + " t INNER JOIN " + folderTable + " f ON " +
                    "t." + folderIdColumn + "=f." + folderIdColumn;
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    List<FileItem> fileItems = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        int fileNameColumnIndex = cursor.getColumnIndex(fileNameColumn);
                        int filePathColumnIndex = cursor.getColumnIndex(filePathColumn);
                        int fileExtensionColumnIndex = cursor.getColumnIndex(extensionColumn);
                        int folderNameColumnIndex = cursor.getColumnIndex(folderNameColumn);
                        int folderDisplayNameColumnIndex = cursor.getColumnIndex(folderDisplayNameColumn);
                        int folderTypeColumnIndex = cursor.getColumnIndex(folderTypeColumn);
                        int fileIdColumnIndex = cursor.getColumnIndex(fileIdColumn);
                        int uploadedColumnIndex = cursor.getColumnIndex(uploadedColumn);
                        do {
                            FileItem localFilesData = new FileItem();
                            localFilesData.setId(cursor.getInt(fileIdColumnIndex));
                            localFilesData.setName(cursor.getString(fileNameColumnIndex));
                            localFilesData.setExtension(cursor.getString(fileExtensionColumnIndex));
                            localFilesData.setPath(cursor.getString(filePathColumnIndex));
                            localFilesData.setUploaded(cursor.getInt(uploadedColumnIndex) == 1);
                            localFilesData.setFolderName(cursor.getString(folderNameColumnIndex));
                            localFilesData.setFolderDisplayName(cursor.getString(folderDisplayNameColumnIndex));
                            localFilesData.setType(cursor.getString(folderTypeColumnIndex));
                            fileItems.add(localFilesData);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    return fileItems;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Uses the same join as getAllFiles but also fills folder id, size text, date, thumbnail path
     * and cover flag. It has the same null and empty results.
     */
    public List<FileItem> getAllFilesWithFolder() {
        if (getWritableDb() != null) {
            String query = "SELECT t.*,f.* FROM " + fileTable + " t INNER JOIN " + folderTable + " f ON " +
                    "t." + folderIdColumn + "=f." + folderIdColumn;
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    List<FileItem> fileItems = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        int fileNameColumnIndex = cursor.getColumnIndex(fileNameColumn);
                        int filePathColumnIndex = cursor.getColumnIndex(filePathColumn);
                        int fileExtensionColumnIndex = cursor.getColumnIndex(extensionColumn);
                        int folderNameColumnIndex = cursor.getColumnIndex(folderNameColumn);
                        int folderDisplayNameColumnIndex = cursor.getColumnIndex(folderDisplayNameColumn);
                        int folderTypeColumnIndex = cursor.getColumnIndex(folderTypeColumn);
                        int fileIdColumnIndex = cursor.getColumnIndex(fileIdColumn);
                        int uploadedColumnIndex = cursor.getColumnIndex(uploadedColumn);
                        // The joined row has two FolderId columns. The join makes them equal, so
                        // whichever one getColumnIndex picks gives the same value.
                        int folderIdColumnIndex = cursor.getColumnIndex(folderIdColumn);
                        int fileSizeColumnIndex = cursor.getColumnIndex(fileSizeColumn);
                        int dateCreatedColumnIndex = cursor.getColumnIndex(dateCreatedColumn);
                        int thumbnailPathColumnIndex = cursor.getColumnIndex(thumbnailPathColumn);
                        int coverImageColumnIndex = cursor.getColumnIndex(coverImageColumn);
                        do {
                            FileItem localFilesData = new FileItem();
                            localFilesData.setId(cursor.getInt(fileIdColumnIndex));
                            localFilesData.setName(cursor.getString(fileNameColumnIndex));
                            localFilesData.setExtension(cursor.getString(fileExtensionColumnIndex));
                            localFilesData.setPath(cursor.getString(filePathColumnIndex));
                            localFilesData.setUploaded(cursor.getInt(uploadedColumnIndex) == 1);
                            localFilesData.setFolderName(cursor.getString(folderNameColumnIndex));
                            localFilesData.setFolderDisplayName(cursor.getString(folderDisplayNameColumnIndex));
                            localFilesData.setType(cursor.getString(folderTypeColumnIndex));
                            localFilesData.setFolderId(cursor.getInt(folderIdColumnIndex));
                            localFilesData.setSizeText(cursor.getString(fileSizeColumnIndex));
                            localFilesData.setDateCreated(cursor.getString(dateCreatedColumnIndex));
                            localFilesData.setThumbnailPath(cursor.getString(thumbnailPathColumnIndex));
                            localFilesData.setCover(cursor.getInt(coverImageColumnIndex) == 1);
                            fileItems.add(localFilesData);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    return fileItems;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Adds a shared file row and returns the id SQLite assigns, or -1 on the same failures as
     * insertFile. The media type and owner id are stored as integers.
     */
    public int insertSharedFile(SharedFileItem sharedFileItem) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(sharedFolderIdColumn, sharedFileItem.getFolderId());
        localContentValues.put(sharedFileNameColumn, sharedFileItem.getName());
        localContentValues.put(sharedFilePathColumn, sharedFileItem.getPath());
        localContentValues.put(sharedThumbnailPathColumn, sharedFileItem.getThumbnailPath());
        localContentValues.put(sharedExtensionColumn, sharedFileItem.getExtension());
        localContentValues.put(sharedUploadedColumn, sharedFileItem.isUploaded() ? 1 : 0);
        localContentValues.put(sharedDateCreatedColumn, sharedFileItem.getDateCreated());
        localContentValues.put(sharedFileSizeColumn, sharedFileItem.getSizeText());
        localContentValues.put(sharedFileTypeColumn, sharedFileItem.getMediaType());
        localContentValues.put(sharedCreatedByColumn, sharedFileItem.getOwnerId());
        try {
            if (getWritableDb() != null) {
                return (int) database.insert(sharedFileTable, null, localContentValues);
            }
        } catch (SQLiteFullException exception) {
            Log.w(SQLiteFullException.class.getSimpleName(), "Exception when updating ...", exception);
        }
        return -1;
    }

    /**
     * The id comes from the item because SFId is not generated here. If a row with that id already
     * exists, the insert does not replace it, and the return value is ignored. The item's dir name
     * goes to FolderName and its name goes to FolderDisplayName.
     */
    public void insertSharedFolder(SharedFolderItem sharedFolderItem) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(sharedFolderIdColumn, sharedFolderItem.getId());
        localContentValues.put(sharedFolderNameColumn, sharedFolderItem.getDirName());
        localContentValues.put(sharedFolderPathColumn, sharedFolderItem.getPath());
        localContentValues.put(sharedFolderDisplayNameColumn, sharedFolderItem.getName());
        localContentValues.put(sharedFolderCreatedByColumn, sharedFolderItem.getOwnerId());
        try {
            if (getWritableDb() != null) {
                database.insert(sharedFolderTable, null, localContentValues);
            }
        } catch (SQLiteFullException exception) {
            Log.w(SQLiteFullException.class.getSimpleName(), "Exception when updating ...", exception);
        }
    }

    /**
     * Adds one member row per FolderItem, using its id and name, for the given shared folder. A
     * null list does nothing, and a repeated member adds another row.
     */
    public void insertSharedMembers(int sharedFolderId, List<FolderItem> folderItems) {
        if (folderItems != null) {
            for (FolderItem data : folderItems) {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put(sharedFolderIdColumn, sharedFolderId);
                localContentValues.put(memberIdColumn, data.getId());
                localContentValues.put(memberNameColumn, data.getName());
                if (getWritableDb() != null) {
                    database.insert(sharedMemberTable, null, localContentValues);
                }
            }
        }
    }

    /**
     * Returns true when some row matches both the folder id and the member id, and false when none
     * does or there is no connection.
     */
    public boolean isSharedMember(int sharedFolderId, int memberId) {
        if (getWritableDb() != null) {
            String query = "SELECT " + memberIdColumn + " FROM " + sharedMemberTable
                    + " WHERE " + sharedFolderIdColumn + "=" + sharedFolderId
                    + " AND " + memberIdColumn + "=" + memberId;
            Cursor cursor = database.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    boolean member = cursor.getCount() > 0;
                    cursor.close();
                    return member;
                }
                cursor.close();
            }
        }
        return false;
    }

    /**
     * An empty where string makes querySharedFolders return every shared folder.
     */
    public List<SharedFolderItem> getSharedFolders() {
        String where = "";
        return querySharedFolders(where);
    }

    /**
     * Public, and the where string is appended right after the table name, so it must be empty or
     * start with a space. It returns an empty list when nothing matches or there is no connection.
     * Query exceptions reach the caller, but the finally block still closes the cursor.
     */
    public List<SharedFolderItem> querySharedFolders(String where) {
        List<SharedFolderItem> localArrayList = new ArrayList<>();
        if (getWritableDb() != null) {
            String query = "SELECT * FROM " + sharedFolderTable + where;
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(query,
                        null);
                if (cursor.moveToFirst()) {
                    int folderIdColumnIndex = cursor.getColumnIndex(sharedFolderIdColumn);
                    int folderNameColumnIndex = cursor.getColumnIndex(sharedFolderNameColumn);
                    int folderDisplayNameColumnIndex = cursor.getColumnIndex(sharedFolderDisplayNameColumn);
                    int folderPathColumnIndex = cursor.getColumnIndex(sharedFolderPathColumn);
                    int folderCreatedByColumnIndex = cursor.getColumnIndex(sharedFolderCreatedByColumn);
                    do {
                        SharedFolderItem localFoldersData = new SharedFolderItem();
                        localFoldersData.setId(cursor.getInt(folderIdColumnIndex));
                        // Mirrors insertSharedFolder: FolderName fills the dir name and
                        // FolderDisplayName fills the item's name.
                        localFoldersData.setDirName(cursor.getString(folderNameColumnIndex));
                        localFoldersData.setName(cursor.getString(folderDisplayNameColumnIndex));
                        localFoldersData.setPath(cursor.getString(folderPathColumnIndex));
                        localFoldersData.setOwnerId(cursor.getInt(folderCreatedByColumnIndex));
                        localArrayList.add(localFoldersData);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return localArrayList;
    }

    /**
     * Returns the shared folder with this id, or null if there is none. querySharedFolders never
     * returns null, so isEmpty is safe to call here.
     */
    public SharedFolderItem getSharedFolderById(int folderId) {
        String where = " WHERE " + sharedFolderIdColumn
                + "=" + folderId;
        List<SharedFolderItem> sharedFolderList = querySharedFolders(where);
        if (!sharedFolderList.isEmpty()) {
            return sharedFolderList.get(0);
        }
        return null;
    }

    /**
     * The flag picks which column to match: the display name when true, the folder name when
     * false. The value is passed as a bound argument, and the method returns the first matching id
     * or -1.
     */
    public int getSharedFolderId(String folderNameOrDisplayName, boolean displayName) {
        if (getWritableDb() != null) {
            String query = "SELECT " + sharedFolderIdColumn + " FROM " + sharedFolderTable
                    + " WHERE " + (displayName ? sharedFolderDisplayNameColumn : sharedFolderNameColumn) + "=?";
            String[] whereArgs = new String[]{folderNameOrDisplayName};
            Cursor cursor = database.rawQuery(query, whereArgs);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(0);
                    cursor.close();
                    return id;
                }
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Stores the int as given. querySharedFiles reads only 1 as uploaded.
     */
    public void setSharedFileUploaded(int fileId, int uploaded) {
        if (getWritableDb() != null) {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(sharedUploadedColumn, uploaded);
            database.update(sharedFileTable, localContentValues,
                    sharedFileIdColumn + "=" + fileId, null);
        }
    }

    /**
     * An empty where string selects every shared file row.
     */
    public List<SharedFileItem> getSharedFiles() {
        String where = "";
        return querySharedFiles(where);
    }

    /**
     * Returns the shared files linked to one shared folder id.
     */
    public List<SharedFileItem> getSharedFilesInFolder(int sharedFolderId) {
        String where = " WHERE " + sharedFolderIdColumn
                + "=" + sharedFolderId;
        return querySharedFiles(where);
    }

    /**
     * Limits the shared folder's files to those whose CreatedBy equals creatorId.
     */
    public List<SharedFileItem> getSharedFilesByCreator(int sharedFolderId, int creatorId) {
        String where = " WHERE " + sharedFolderIdColumn
                + "=" + sharedFolderId +
                " AND " + sharedCreatedByColumn + "=" + creatorId;
        return querySharedFiles(where);
    }

    /**
     * Always returns a list. If reading throws, the cursor is closed and the rows read so far are
     * kept, as in getFilesInFolder.
     */
    private List<SharedFileItem> querySharedFiles(String where) {
        List<SharedFileItem> localArrayList = new ArrayList<>();
        if (getWritableDb() != null) {
            String query = "SELECT * FROM " + sharedFileTable + where;
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    int fileNameColumnIndex = cursor.getColumnIndex(sharedFileNameColumn);
                    int filePathColumnIndex = cursor.getColumnIndex(sharedFilePathColumn);
                    int fileExtensionColumnIndex = cursor.getColumnIndex(sharedExtensionColumn);
                    int folderIdColumnIndex = cursor.getColumnIndex(sharedFolderIdColumn);
                    int fileIdColumnIndex = cursor.getColumnIndex(sharedFileIdColumn);
                    int fileSizeColumnIndex = cursor.getColumnIndex(sharedFileSizeColumn);
                    int fileDateCreatedIndex = cursor.getColumnIndex(sharedDateCreatedColumn);
                    int thumbnailPathColumnIndex = cursor.getColumnIndex(sharedThumbnailPathColumn);
                    int uploadedColumnIndex = cursor.getColumnIndex(sharedUploadedColumn);
                    int fileTypeColumnIndex = cursor.getColumnIndex(sharedFileTypeColumn);
                    int createdByColumnIndex = cursor.getColumnIndex(sharedCreatedByColumn);
                    do {
                        SharedFileItem localFilesData = new SharedFileItem();
                        localFilesData.setName(cursor.getString(fileNameColumnIndex));
                        localFilesData.setPath(cursor.getString(filePathColumnIndex));
                        localFilesData.setExtension(cursor.getString(fileExtensionColumnIndex));
                        localFilesData.setFolderId(cursor.getInt(folderIdColumnIndex));
                        localFilesData.setId(cursor.getInt(fileIdColumnIndex));
                        localFilesData.setSizeText(cursor.getString(fileSizeColumnIndex));
                        localFilesData.setDateCreated(cursor.getString(fileDateCreatedIndex));
                        localFilesData.setThumbnailPath(cursor.getString(thumbnailPathColumnIndex));
                        localFilesData.setUploaded(cursor.getInt(uploadedColumnIndex) == 1);
                        localFilesData.setMediaType(cursor.getInt(fileTypeColumnIndex));
                        localFilesData.setOwnerId(cursor.getInt(createdByColumnIndex));
                        localArrayList.add(localFilesData);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception ex) {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return localArrayList;
    }

    /**
     * Each member is returned as a FolderItem built from its member id and name. The result is an
     * empty list when the folder has no members or there is no connection.
     */
    public List<FolderItem> getSharedMembers(int sharedFolderId) {
        List<FolderItem> localArrayList = new ArrayList<>();
        if (getWritableDb() != null) {
            String localQuery = "SELECT * FROM " + sharedMemberTable
                    + " WHERE " + sharedFolderIdColumn + "=" + sharedFolderId;
            Cursor localCursor = database.rawQuery(localQuery, null);
            if (localCursor != null) {
                if (localCursor.moveToFirst()) {
                    int memberIdColumnIndex = localCursor.getColumnIndex(memberIdColumn);
                    int memberNameColumnIndex = localCursor.getColumnIndex(memberNameColumn);
                    do {
                        int memberId = localCursor.getInt(memberIdColumnIndex);
                        String memberName = localCursor.getString(memberNameColumnIndex);
                        localArrayList.add(new FolderItem(memberId, memberName));
                    } while (localCursor.moveToNext());
                }
                localCursor.close();
            }
        }
        return localArrayList;
    }

    /**
     * Removes the folder's shared file rows first, then the folder row. Member rows for that
     * folder are left as they are.
     */
    public void deleteSharedFolder(int sharedFolderId) {
        if (getWritableDb() != null) {
            database.delete(sharedFileTable, sharedFolderIdColumn + "=" + sharedFolderId, null);
            database.delete(sharedFolderTable, sharedFolderIdColumn + "=" + sharedFolderId, null);
        }
    }

    /**
     * Empties the shared folder table and the shared member table. Shared file rows are not
     * deleted here.
     */
    public void deleteAllSharedFolders() {
        if (getWritableDb() != null) {
            database.delete(sharedFolderTable, null, null);
            database.delete(sharedMemberTable, null, null);
        }
    }

    /**
     * Removes every row for this folder and member pair, including any duplicates, using bound
     * arguments.
     */
    public void removeSharedMember(int sharedFolderId, int memberId) {
        if (getWritableDb() != null) {
            String where = sharedFolderIdColumn + "=? AND " +
                    memberIdColumn + "=?";
            String[] whereArgs = new String[]{
                    String.valueOf(sharedFolderId), String.valueOf(memberId)
            };
            database.delete(sharedMemberTable, where, whereArgs);
        }
    }

    public void deleteSharedFile(int sharedFileId) {
        if (getWritableDb() != null) {
            database.delete(sharedFileTable, sharedFileIdColumn + "=" + sharedFileId, null);
        }
    }

    /**
     * Removes every file in the shared folder whose FileName equals the given name, so two files
     * with the same name are both deleted.
     */
    public void deleteSharedFileByName(int sharedFolderId, String fileName) {
        if (getWritableDb() != null) {
            String where = sharedFolderIdColumn + "=? AND " +
                    sharedFileNameColumn + "=?";
            String[] whereArgs = new String[]{
                    String.valueOf(sharedFolderId), fileName
            };
            database.delete(sharedFileTable, where, whereArgs);
        }
    }

    /**
     * Runs one deleteSharedFile call per item, and each call checks the connection again.
     */
    public void deleteSharedFiles(List<SharedFileItem> fileItems) {
        for (SharedFileItem fileItem :
                fileItems) {
            deleteSharedFile(fileItem.getId());
        }
    }

    /**
     * Changes only the shared folder's display name; FolderName is untouched.
     */
    public void updateSharedFolderDisplayName(int folderId, String displayName) {
        if (getWritableDb() != null) {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(sharedFolderDisplayNameColumn, displayName);
            database.update(sharedFolderTable, localContentValues,
                    sharedFolderIdColumn + "=" + folderId, null);
        }
    }

    /**
     * Empties five tables with DELETE, leaving the shared member table as it is. SQLite keeps the
     * AUTOINCREMENT counters after a DELETE, so new rows get ids above the old ones.
     */
    public void clearAll() {
        if (getWritableDb() != null) {
            database.execSQL("DELETE FROM " + folderTable);
            database.execSQL("DELETE FROM " + fileTable);
            database.execSQL("DELETE FROM " + syncTable);
            database.execSQL("DELETE FROM " + sharedFolderTable);
            database.execSQL("DELETE FROM " + sharedFileTable);
        }
    }
}
