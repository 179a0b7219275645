/*
 * Wraps a single token string, set by the constructor and exposed by no method.
 */
package com.taltenor.awslambda.model;

public class GetPurchaseInfoAPIModel {

    private String token;

    public GetPurchaseInfoAPIModel(String token) {
        this.token = token;
    }
}
