/*
 * Pairs a token with a folder name; the constructor sets both and nothing here reads them.
 */
package com.taltenor.awslambda.model;

public class CreateFolderAPIModel {

    private String token;
    private String folder_name;

    public CreateFolderAPIModel(String token, String folder_name) {
        this.token = token;
        this.folder_name = folder_name;
    }
}
