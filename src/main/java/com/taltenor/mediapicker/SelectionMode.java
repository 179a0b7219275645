package com.taltenor.mediapicker;

import android.net.Uri;
import android.provider.MediaStore;

/** The kind of media a picker offers: the MediaStore collection it picks from. */
public final class SelectionMode {
    final Uri collection;

    private SelectionMode(Uri collection) {
        this.collection = collection;
    }

    public static SelectionMode ofImage() {
        return new SelectionMode(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static SelectionMode ofVideo() {
        return new SelectionMode(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }
}
