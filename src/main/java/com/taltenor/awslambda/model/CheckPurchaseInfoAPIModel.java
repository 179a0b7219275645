/*
 * Pairs a token with a plan info string; there are no getters, only the constructor.
 */
package com.taltenor.awslambda.model;

public class CheckPurchaseInfoAPIModel {

    private String token;
    private String plan_info;

    public CheckPurchaseInfoAPIModel(String token, String plan_info) {
        this.token = token;
        this.plan_info = plan_info;
    }
}
