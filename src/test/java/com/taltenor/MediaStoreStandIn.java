package com.taltenor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's media store as the app was written for it (legacy storage): one table
 * of rows with their file's path (_data) for every collection; a delete by selection removes the
 * rows that it matches. Robolectric's own fake answers a delete by selection on a collection with
 * SecurityException. install() puts it under the authority "media".
 */
public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase rows;

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    @Override
    public boolean onCreate() {
        rows = SQLiteDatabase.create(null);
        rows.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        return uri.getLastPathSegment().matches("\\d+") ? "_id = " + uri.getLastPathSegment() : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return rows.query("files", projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, rows.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return rows.delete("files", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return rows.update("files", values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
