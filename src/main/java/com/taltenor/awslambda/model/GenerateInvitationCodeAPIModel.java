/*
 * Pairs a primitive folder id, which can never be null, with a token; the constructor sets both
 * once.
 */
package com.taltenor.awslambda.model;

public class GenerateInvitationCodeAPIModel {

    private int folder_id;
    private String token;

    public GenerateInvitationCodeAPIModel(int folder_id, String token) {
        this.folder_id = folder_id;
        this.token = token;
    }
}
