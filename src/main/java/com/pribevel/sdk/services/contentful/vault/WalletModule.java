/*
 * Holds one wallet module entry filled by its model helper. It also carries value and expiration,
 * which the helper never fills, so callers set them through their setters.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;

import java.util.Date;

public class WalletModule extends BaseObject {

    protected String label;

    protected Asset image;

    protected Integer code;

    protected Integer rank;

    protected String ctaLink;

    protected Boolean ctaLinkTargetExternal;

    protected Boolean includedInTotalRewardsCalculation;

    protected double value;

    public String getLabel() {
        return label;
    }

    public Asset getImage() { return image; }

    public Integer getCode() {
        return code;
    }

    public Integer getRank() {
        return rank;
    }

    public String getCtaLink() {
        return ctaLink;
    }

    /**
     * A missing flag reads as false, so callers never handle a null Boolean. The same holds for
     * isIncludedInTotalRewardsCalculation.
     */
    public boolean isCtaLinkTargetExternal() {
        if (ctaLinkTargetExternal != null) {
            return ctaLinkTargetExternal;
        }

        return false;
    }

    public boolean isIncludedInTotalRewardsCalculation() {
        if (includedInTotalRewardsCalculation != null) {
            return includedInTotalRewardsCalculation;
        }

        return false;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    protected Date expiration;

    public Date getExpiration() {
        return expiration;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    @Override
    public String toString() {
        // Produces a debug line such as Points/code:3/rank:1/$12.5. A missing code or rank prints
        // as null.
        return getLabel() + "/code:" + getCode() + "/rank:" + getRank() + "/$" + value;
    }
}
