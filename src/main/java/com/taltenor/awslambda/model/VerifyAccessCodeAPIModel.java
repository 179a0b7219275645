/*
 * Pairs a token with an access code string, both stored as passed in.
 */
package com.taltenor.awslambda.model;

public class VerifyAccessCodeAPIModel {

    private String token;
    private String access_code;

    public VerifyAccessCodeAPIModel(String token, String access_code) {
        this.token = token;
        this.access_code = access_code;
    }
}
