package com.taltenor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.io.FileNotFoundException;

/**
 * The device's media store, where a gallery keeps its photos and videos. Robolectric's fake store
 * (installed under "media") deletes rows only by their id and throws when none goes; the device's
 * also deletes the rows that a selection finds in a whole collection, as the vault does when it
 * hides a file. This one hands everything else to the fake store.
 */
public class MediaStoreHost extends ContentProvider {
    private ContentProvider store;

    /** Puts this media store in place of the fake one for the running test. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
    }

    @Override
    public boolean onCreate() {
        store = getContext().getContentResolver().acquireContentProviderClient("media").getLocalContentProvider();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            return store.delete(uri, selection, args);
        }
        int deleted = 0;
        try (Cursor rows = store.query(uri, new String[]{"_id"}, selection, args, null)) {
            while (rows.moveToNext()) {
                deleted += store.delete(ContentUris.withAppendedId(uri, rows.getLong(0)), null, null);
            }
        }
        return deleted;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return store.query(uri, projection, selection, args, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return store.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return store.insert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return store.update(uri, values, selection, args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return store.openFile(uri, mode);
    }
}
