/*
 * Mutable holder for a shared folder: its path, display name, directory name ("sf_<id>"), url,
 * numeric type, id and the id of the user who created it. Strings start empty
 * and type starts at -1, so an unset type can be told apart from 0. id defaults to 0, so an unset
 * id looks the same as a real id of 0.
 */
package com.taltenor.ui.model;

public class SharedFolderItem {

    private String path = "";
    private String name = "";
    private String url = "";
    private String dirName = "";
    private int ownerId;
    private int type = -1;
    private int id;

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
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

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
