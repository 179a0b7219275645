/*
 * Pairs a token with an invite code string; both are stored as given, without checks.
 */
package com.taltenor.awslambda.model;

public class JoinSharedFolderAPIModel {

    private String token;
    private String invite_code;

    public JoinSharedFolderAPIModel(String token, String invite_code) {
        this.token = token;
        this.invite_code = invite_code;
    }
}
