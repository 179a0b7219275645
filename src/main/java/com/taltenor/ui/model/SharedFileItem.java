/*
 * Mutable record of one file of a shared album: id, folder, name, path, MIME type, thumbnail path,
 * extension, media type, date and size, plus flags, width, rotation, list position and owner id.
 * Strings start empty, id, position and ownerId start at -1, and width and rotation start at 0.
 * The viewer compares ownerId with the signed-in user id to decide whether delete and unlock are
 * enabled.
 */
package com.taltenor.ui.model;

import java.util.Locale;

public class SharedFileItem {

    private String name = "";
    private String path = "";
    private String mimeType = "";
    private String thumbnailPath = "";
    private String extension = "";
    private String folderName = "";
    private String dateCreated = "";
    private String sizeText = "";
    private boolean selected;
    private boolean uploaded;
    private int width = 0;
    /**
     * RotateImageTask in the viewer turns only the displayed bitmap and never updates this field.
     */
    private int rotation = 0;
    private int position = -1;
    private int ownerId = -1;
    private int id = -1;
    private int folderId;
    /**
     * 1 for an image, 2 for a video.
     */
    private int mediaType;
    private long sizeBytes;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getRotation() {
        return rotation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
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

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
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


    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * The thumbnail path that SaveImageTask writes image bytes to.
     */
    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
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

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }
}
