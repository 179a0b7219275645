/*
 * Gson model of a shared folder: its id, its name, the id of the user who created it, and its
 * member list. Only Gson fills the fields, and memberList stays null when the JSON has no
 * member_list, so callers must check it before iterating.
 */
package com.taltenor.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Folder {

    @SerializedName("folder_id")
    @Expose
    private int folderId;
    @SerializedName("folder_name")
    @Expose
    private String folderName;
    @SerializedName("created_by")
    @Expose
    private int createdBy;
    @SerializedName("member_list")
    @Expose
    private List<FolderItem> memberList = null;

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public List<FolderItem> getMemberList() {
        return memberList;
    }

}
