/*
 * A stored payment method as the payment-method endpoints describe it. The fields are protected,
 * so subclasses such as GooglePay set them directly. Only the default flag has a public setter.
 */
package com.pribevel.sdk.services.tab.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentMethod {

    @Expose
    @SerializedName("id")
    protected String id;

    @Expose
    @SerializedName("label")
    protected String label;

    @Expose
    @SerializedName("image")
    protected String imageUrl;

    @Expose
    @SerializedName("default")
    protected boolean default_;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isDefault() {
        return default_;
    }

    public void setDefault(boolean aDefault) {
        default_ = aDefault;
    }

    @Override
    public String toString() {
        // The id is left out of this text.
        return label + ", default: " + default_ + ", imageUrl: " + imageUrl;
    }
}
