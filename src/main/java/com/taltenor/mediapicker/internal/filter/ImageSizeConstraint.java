package com.taltenor.mediapicker.internal.filter;

import android.graphics.BitmapFactory;

import java.io.File;

/** Lets through images of at least minWidth x minHeight pixels and at most maxBytes; other files pass. */
public class ImageSizeConstraint {
    private final int minWidth;
    private final int minHeight;
    private final long maxBytes;

    public ImageSizeConstraint(int minWidth, int minHeight, long maxBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxBytes = maxBytes;
    }

    public boolean accepts(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) return true;
        return options.outWidth >= minWidth && options.outHeight >= minHeight
                && new File(path).length() <= maxBytes;
    }
}
