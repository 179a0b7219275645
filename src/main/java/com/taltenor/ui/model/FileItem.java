/*
 * Mutable record of one file's path, name, extension, thumbnail path, owner, hash, size and
 * dimensions, with encrypted, shared and locked flags. Every string field except localId starts
 * empty, so getLocalId is the only getter that returns null without a setter being given null.
 * formatSize fills sizeText from a byte count but leaves sizeBytes alone, so callers must set
 * both.
 */
package com.taltenor.ui.model;

import java.util.Locale;

public class FileItem {

    private String path = "";
    private String name = "";
    private String extension = "";
    private String thumbnailPath = "";
    private String createdAt = "";
    private String owner = "";
    private String hash = "";
    private String sizeText = "";
    private boolean encrypted;
    private boolean shared;
    private boolean locked;
    private int width = 0;
    /**
     * Height starts at -1 while width starts at 0, so an unset height can be told apart from a
     * real zero.
     */
    private int height = -1;
    private long sizeBytes;
    private String localId;

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }


    /**
     * Divides by 1024 while the value is above 1024, at most three times, and picks the unit by
     * how many divisions happened. The test is strictly greater-than, so 1024 stays "1024.00
     * Bytes" while 1536 becomes "1.50 KB" and 3221225472 becomes "3.00 GB". Larger sizes stay in
     * GB, e.g. 2 TB gives "2048.00 GB". Locale.ENGLISH keeps the decimal separator a dot.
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

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }
}
