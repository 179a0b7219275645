/*
 * Mutable holder for an album: its id, directory name, display name, path, url, type ("I", "V")
 * and cover image name, its file count, and cover-enabled and default (built-in) flags. The string fields start empty rather than null, so a getter returns
 * null only if a setter was given null.
 */
package com.taltenor.ui.model;

public class FolderInfo {

    private String path = "";
    private String name = "";
    private String url = "";
    private String displayName = "";
    private String type = "";
    private String coverImageName = "";
    /**
     * Starts at -1, so an id that was never set can be told apart from 0.
     */
    private int id = -1;
    private int count;
    private boolean coverImageEnabled;
    private boolean defaultFolder = false;

    public String getCoverImageName() {
        return coverImageName;
    }

    public void setCoverImageName(String coverImageName) {
        this.coverImageName = coverImageName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }

    public void setPath(String mPath) {
        path = mPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCoverImageEnabled() {
        return coverImageEnabled;
    }

    public void setCoverImageEnabled(boolean coverImageEnabled) {
        this.coverImageEnabled = coverImageEnabled;
    }

    public boolean isDefault() {
        return defaultFolder;
    }

    public void setDefault(boolean defaultFolder) {
        this.defaultFolder = defaultFolder;
    }
}
