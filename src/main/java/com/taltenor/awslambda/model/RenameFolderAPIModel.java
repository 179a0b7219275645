/*
 * Holds an int folder id, a new folder name and a token, stored in constructor order.
 */
package com.taltenor.awslambda.model;

public class RenameFolderAPIModel {

    private int folder_id;
    private String folder_name;
    private String token;

    public RenameFolderAPIModel(int folder_id, String folder_name, String token) {
        this.folder_id = folder_id;
        this.folder_name = folder_name;
        this.token = token;
    }
}
