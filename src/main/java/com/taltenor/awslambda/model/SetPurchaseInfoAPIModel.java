/*
 * Holds a token, an int account type and a plan info string; the constructor copies each argument
 * unchanged.
 */
package com.taltenor.awslambda.model;

public class SetPurchaseInfoAPIModel {

    private String token;
    private int account_type;
    private String plan_info;

    public SetPurchaseInfoAPIModel(String token, int account_type, String plan_info) {
        this.token = token;
        this.account_type = account_type;
        this.plan_info = plan_info;
    }
}
