/*
 * Gson model of the "user" object of the login and verify replies. After login access_token is
 * the pending login token; after verify it is the session token. account_type 2 is premium.
 */
package com.taltenor.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserModel {

    @SerializedName("user_id")
    @Expose
    private int userId;

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("user_name")
    @Expose
    private String userName;

    @SerializedName("account_type")
    @Expose
    private int accountType;

    public int getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public int getAccountType() {
        return accountType;
    }
}
