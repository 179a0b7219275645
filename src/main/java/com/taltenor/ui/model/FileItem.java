/*
 * Mutable record of one vault file: its id, folder, path, name, extension, thumbnail path, type,
 * date, owner, hash and size, with selected, uploaded and cover flags. Every string field except localId starts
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
    private String dateCreated = "";
    private String type = "";
    private String folderName = "";
    private String folderDisplayName = "";
    private String owner = "";
    private String hash = "";
    private String sizeText = "";
    private boolean selected;
    private boolean uploaded;
    private boolean cover;
    private int width = 0;
    /**
     * The id starts at -1 while width starts at 0, so a file not yet stored can be told apart
     * from a real row.
     */
    private int id = -1;
    private int folderId;
    private long sizeBytes;
    private String localId;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * "I" for an image, "V" for a video: the type of the album the file lives in.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderDisplayName() {
        return folderDisplayName;
    }

    public void setFolderDisplayName(String folderDisplayName) {
        this.folderDisplayName = folderDisplayName;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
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
