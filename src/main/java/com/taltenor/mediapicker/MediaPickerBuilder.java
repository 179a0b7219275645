package com.taltenor.mediapicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taltenor.mediapicker.internal.filter.ImageSizeConstraint;
import com.taltenor.mediapicker.loader.impl.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system's picker on the images or the videos of the device, several at a time when
 * more than one may be chosen, and turns its result into file paths. The system picker shows the
 * one media type asked for and draws its own grid, so countable, showSingleMediaType,
 * gridExpectedSize, thumbnailScale and imageLoader have nothing left to set. The filters and the
 * limit of the last picker opened apply to its result.
 */
public final class MediaPickerBuilder {
    private static ContentResolver resolver;
    private static List<ImageSizeConstraint> resultFilters = new ArrayList<>();
    private static int resultLimit = Integer.MAX_VALUE;

    private final Activity activity;
    private final List<ImageSizeConstraint> filters = new ArrayList<>();
    private SelectionMode mode = SelectionMode.ofImage();
    private int maxSelectable = 1;

    private MediaPickerBuilder(Activity activity) {
        this.activity = activity;
    }

    public static MediaPickerBuilder from(Activity activity) {
        return new MediaPickerBuilder(activity);
    }

    public MediaPickerBuilder choose(SelectionMode mode) {
        this.mode = mode;
        return this;
    }

    public MediaPickerBuilder countable(boolean countable) {
        return this;
    }

    public MediaPickerBuilder showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public MediaPickerBuilder maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public MediaPickerBuilder addFilter(ImageSizeConstraint filter) {
        filters.add(filter);
        return this;
    }

    public MediaPickerBuilder gridExpectedSize(int size) {
        return this;
    }

    public MediaPickerBuilder thumbnailScale(float scale) {
        return this;
    }

    public MediaPickerBuilder imageLoader(ImageLoader imageLoader) {
        return this;
    }

    public void forResult(int requestCode) {
        resolver = activity.getApplicationContext().getContentResolver();
        resultFilters = filters;
        resultLimit = maxSelectable;
        Intent intent = new Intent(Intent.ACTION_PICK, mode.collection);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The paths of the files chosen, read from the result's clip data or its one URI: a file URI
     * gives its path, a content URI the MediaStore DATA column. Files that cannot be resolved or
     * that a filter turns away are left out.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) return paths;
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) uris.add(clipData.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            String path = uri == null ? null
                    : ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : queryPath(uri);
            if (path == null || paths.size() >= resultLimit) continue;
            boolean accepted = true;
            for (ImageSizeConstraint filter : resultFilters) accepted &= filter.accepts(path);
            if (accepted) paths.add(path);
        }
        return paths;
    }

    private static String queryPath(Uri uri) {
        if (resolver == null) return null;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            return column < 0 ? null : cursor.getString(column);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
