/*
 * A payment method with the fixed id "google_pay". Its image URL stays null.
 */
package com.pribevel.sdk.services.tab.model;

public class GooglePay extends PaymentMethod {

    public static final String ID = "google_pay";

    public GooglePay(String label, boolean isDefault) {
        this.id = ID;
        this.label = label;
        this.default_ = isDefault;
    }
}
