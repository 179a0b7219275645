/*
 * Mutable holder for a folder entry's path, name, url, key and title, plus a numeric status and
 * selected and active flags. The string fields start empty rather than null, so a getter returns
 * null only if a setter was given null.
 */
package com.taltenor.ui.model;

public class FolderInfo {

    private String path = "";
    private String name = "";
    private String url = "";
    private String key = "";
    private String title = "";
    /**
     * Starts at -1, so a status that was never set can be told apart from 0.
     */
    private int status = -1;
    private boolean selected;
    private boolean active = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
