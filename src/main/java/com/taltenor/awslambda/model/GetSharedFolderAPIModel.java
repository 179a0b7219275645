/*
 * Wraps a single token string; the constructor is the only way to set it.
 */
package com.taltenor.awslambda.model;

public class GetSharedFolderAPIModel {

    private String token;

    public GetSharedFolderAPIModel(String token) {
        this.token = token;
    }
}
