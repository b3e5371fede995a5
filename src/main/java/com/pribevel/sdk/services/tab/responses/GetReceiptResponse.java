/*
 * Carries the receipt Gson reads from the JSON key "receipt"; the getter returns that object, or
 * null when the key is missing.
 */
package com.pribevel.sdk.services.tab.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.tab.model.Receipt;

/**
 * Get details of transaction response.
 */
public class GetReceiptResponse {

    @Expose
    @SerializedName("receipt")
    private Receipt receipt;

    public Receipt getReceipt() {
        return receipt;
    }
}
