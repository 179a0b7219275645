/*
 * Pairs a new user name with a token; both are kept exactly as passed.
 */
package com.taltenor.awslambda.model;

public class UpdateProfileAPIModel {

    private String user_name;
    private String token;

    public UpdateProfileAPIModel(String user_name, String token) {
        this.user_name = user_name;
        this.token = token;
    }
}
