/*
 * Holds the payment methods that Gson reads from the JSON key "payload"; the getter returns that
 * list as parsed, and it is null if the key is absent.
 */
package com.pribevel.sdk.services.tab.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.tab.model.PaymentMethod;

import java.util.List;

/**
 * Get list of payment methods response.
 */
public class GetPaymentMethodsResponse {

    @Expose
    @SerializedName("payload")
    private List<PaymentMethod> paymentMethods;

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }
}
