/*
 * Pairs a boxed folder id, which unlike an int may be null, with a token.
 */
package com.taltenor.awslambda.model;

public class LeaveSharedFolderAPIModel {

    private Integer folder_id;
    private String token;

    public LeaveSharedFolderAPIModel(Integer folder_id, String token) {
        this.folder_id = folder_id;
        this.token = token;
    }
}
