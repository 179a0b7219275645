/*
 * Mutable record of one stored file as the shared-image viewer uses it: display name, stored file
 * name, MIME type, thumbnail path, extension, folder and size, plus flags, width, rotation, list
 * position and uploader id. Strings start empty, position and uploadId start at -1, and width and
 * rotation start at 0. The viewer compares uploadId with the signed-in user id to decide whether
 * delete and unlock are enabled.
 */
package com.taltenor.ui.model;

import java.util.Locale;

public class FileItem2 {

    private String name = "";
    private String fileName = "";
    private String mimeType = "";
    private String thumbnailUrl = "";
    private String extension = "";
    private String folder = "";
    private String sizeText = "";
    private boolean encrypted;
    private boolean starred;
    private int width = 0;
    /**
     * RotateImageTask in the viewer turns only the displayed bitmap and never updates this field.
     */
    private int rotation = 0;
    private int position = -1;
    private int uploadId = -1;
    private long sizeBytes;

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public int getRotation() {
        return rotation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }


    /**
     * Uses the same unit steps as FileItem.formatSize. For example, 5242880 gives "5.00 MB" and
     * 1000 gives "1000.00 Bytes".
     */
    public void formatSize(float len) {
        String format = "Bytes";
        if (len > 1024) {
            len /= 1024;
            if (len > 1024) {
                len /= 1024;
                if (len > 1024) {
                    len /= 1024;
                    format = "GB";
                } else {
                    format = "MB";
                }
            } else {
                format = "KB";
            }
        }
        sizeText = String.format(Locale.ENGLISH, "%.2f " + format, len);
    }


    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * The parameter is named coverUrl, but the value is stored as the thumbnail path that
     * SaveImageTask writes image bytes to.
     */
    public void setThumbnailUrl(String coverUrl) {
        this.thumbnailUrl = coverUrl;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }
}
