/*
 * Gson model of a purchase record. The product id and purchase token getters turn a missing value
 * into an empty string. Purchase state is a boxed Integer that stays null when absent, so callers
 * must check for null before unboxing it.
 */
package com.taltenor.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanInfo {

    @SerializedName("productId")
    @Expose
    private String productId;

    @SerializedName("purchaseToken")
    @Expose
    private String purchaseToken;

    @SerializedName("purchaseState")
    @Expose
    private Integer purchaseState;

    public String getProductId() {
        return productId == null ? "" : productId;
    }

    public String getPurchaseToken() {
        return purchaseToken == null ? "" : purchaseToken;
    }

    public Integer getPurchaseState() {
        return purchaseState;
    }
}
