package com.taltenor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.storage.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.local.store.LocalStore;

/**
 * Makes the thumbnails of vault files and shows vault images. Thumbnails are stored in the vault
 * like the files, so they are written and read through the FileManager's cipher. A source may be
 * a plain file (before it is hidden) or a file already in the vault.
 */
public class MediaSaver {

    private static final int THUMBNAIL_SIZE = 320;

    private final Context context;
    private final FileManager fileManager;
    private final LocalStore localStore;

    public MediaSaver(Context context, FileManager fileManager, LocalStore localStore) {
        this.context = context;
        this.fileManager = fileManager;
        this.localStore = localStore;
    }

    /**
     * Decrypts the vault image at path and shows it, or the placeholder when it cannot be read.
     */
    public void displayImage(String path, int placeholderRes, ImageView imageView) {
        byte[] data = fileManager.readFile(path);
        if (data == null) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        Glide.with(context).load(data).placeholder(placeholderRes).error(placeholderRes).dontAnimate().into(imageView);
    }

    /**
     * Builds the missing thumbnail of a vault file in the background, stores its path for the
     * file and shows it; the placeholder stays when no thumbnail can be made.
     */
    public void saveMediaAndShow(final String src, final String thumbDir, final String name, final int placeholderRes,
                                 final ImageView imageView, final int fileId, final boolean isImage,
                                 final AppLockerDatabase database) {
        imageView.setImageResource(placeholderRes);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return isImage ? saveImage(src, thumbDir, name) : saveVideoThumbnail(src, thumbDir, name);
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                if (saved) {
                    String thumbnailPath = thumbDir + "/" + name;
                    database.updateFileThumbnailPath(fileId, thumbnailPath);
                    displayImage(thumbnailPath, placeholderRes, imageView);
                }
            }
        }.execute();
    }

    /**
     * Writes a thumbnail of the image src as thumbDir/name; false when src is no readable image.
     */
    public boolean saveImage(String src, String thumbDir, String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        byte[] data = null;
        if (options.outWidth <= 0) {
            // not a plain image: read it out of the vault
            data = fileManager.readFile(src);
            if (data == null) return false;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (options.outWidth <= 0) return false;
        }
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = data == null ? BitmapFactory.decodeFile(src, options)
                : BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return saveThumbnail(bitmap, thumbDir, name);
    }

    /**
     * Writes a frame of the video src as thumbDir/name; false when no frame can be read.
     */
    public boolean saveVideoThumbnail(String src, String thumbDir, String name) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(src, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            // not a plain video: read the frame from a plain copy out of the vault
            File plainCopy = localStore.getTempFile(name);
            if (fileManager.copyFromVault(src, plainCopy.getAbsolutePath())) {
                bitmap = ThumbnailUtils.createVideoThumbnail(plainCopy.getAbsolutePath(),
                        MediaStore.Images.Thumbnails.MINI_KIND);
            }
            plainCopy.delete();
        }
        return saveThumbnail(bitmap, thumbDir, name);
    }

    private boolean saveThumbnail(Bitmap bitmap, String thumbDir, String name) {
        if (bitmap == null || !fileManager.createFolder(thumbDir)) return false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return fileManager.writeFile(thumbDir + "/" + name, out.toByteArray());
    }
}
