/*
 * Holds one rewards banner read from the store, plus an expiration date that the store does not
 * supply. toString joins every field, including expiration, into one line.
 */
package com.pribevel.sdk.services.contentful.vault;

import java.util.Date;

public class RewardsBanner extends BaseObject {


    protected String label;
    protected String headline;
    protected String subHeadline;
    protected Integer code;
    protected Integer rank;
    /**
     * Has no field entry in the model helper, so it stays null until setExpiration is called.
     */
    protected Date expiration;

    public String getLabel() {
        return label;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSubHeadline() {
        return subHeadline;
    }

    public Integer getCode() {
        return code;
    }

    public Integer getRank() {
        return rank;
    }

    public Date getExpiration() {
        return expiration;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    @Override
    public String toString() {
        return getLabel() + "/code:" + getCode() + "/rank:" + getRank() +
                "/headline" + getHeadline() + "/expiration" + getExpiration();
    }
}
