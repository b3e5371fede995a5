/*
 * Carries one check-in code returned by the Paytronix service: the card numbers, the expiration
 * time and the store, each kept as the string that was received. Gson fills it through the
 * no-argument constructor, and only getters are exposed, so the values stay as parsed.
 */
package com.pribevel.sdk.services.profile.paytronix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.profile.paytronix.responses.Response;

/**
 * Represents "check in" code entity of the Paytronix api
 */
public class CheckInCode extends Response {
    @Expose
    @SerializedName(value = "expirationTime")
    private String expirationTime;

    @Expose
    @SerializedName(value = "printedCardNumber")
    private String printedCardNumber;

    @Expose
    @SerializedName(value = "shortCardNumber")
    private String shortCardNumber;

    @Expose
    @SerializedName(value = "storeCode")
    private String storeCode;

    @Expose
    @SerializedName(value = "storeName")
    private String storeName;

    public CheckInCode(){
    }

    /**
     * Sets only the short card number, and every other field stays null.
     */
    public CheckInCode(final String shortCardNumber){
        this.shortCardNumber = shortCardNumber;
    }

    public String getShortCardNumber() {
        return shortCardNumber;
    }

    public String getPrintedCardNumber() {
        return printedCardNumber;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getStoreName() {
        return storeName;
    }
}
