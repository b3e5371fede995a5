/*
 * Plain holder for one integration's settings parsed by Gson: credentials, three integer codes and
 * four further strings. Each field has a getter, and there is no init or validation.
 */
package com.pribevel.sdk.services.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaytronixConfig {

    @Expose
    @SerializedName("credentials")
    private Credentials credentials;

    /**
     * Primitive int fields read 0 when the key is absent from the JSON, so a 0 cannot be told
     * apart from a missing value.
     */
    @Expose
    @SerializedName("merchantId")
    private int merchantId;

    @Expose
    @SerializedName("cardTemplateCode")
    private int cardTemplateCode;

    @Expose
    @SerializedName("activationStoreCode")
    private String activationStoreCode;

    @Expose
    @SerializedName("storeGroupCode")
    private int storeGroupCode;

    /**
     * Null when the key is absent; no default is applied.
     */
    @Expose
    @SerializedName("favoriteStore")
    private String favoriteStore;

    @Expose
    @SerializedName("facebookAppId")
    private String facebookAppId;

    @Expose
    @SerializedName("facebookIntegration")
    private String facebookIntegration;

    public Credentials getCredentials() {
        return credentials;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public int getCardTemplateCode() {
        return cardTemplateCode;
    }

    public String getActivationStoreCode() {
        return activationStoreCode;
    }

    public int getStoreGroupCode() {
        return storeGroupCode;
    }

    public String getFavoriteStore() {
        return this.favoriteStore;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public String getFacebookIntegration() {
        return facebookIntegration;
    }

}
