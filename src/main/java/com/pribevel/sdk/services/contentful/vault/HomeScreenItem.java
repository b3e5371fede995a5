/*
 * Holds one home screen entry as filled by its model helper, with getters that default or parse
 * nullable raw fields.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;

import java.util.Date;
import java.util.List;

public class HomeScreenItem extends BaseObject implements MultiCityEnabled {
    private static final String TAG = "HomeScreenItem";

    protected String label;

    protected Asset image;

    protected List<City> cities;

    protected Integer rank;

    protected String ctaLink;

    protected Boolean ctaLinkTargetExternal;

    protected String expiryDate;
    protected Date expiryDateObj;

    public String getLabel() {
        return label;
    }

    public Asset getImage() {
        return image;
    }

    @Override
    public List<City> getCities() {
        return cities;
    }

    public Integer getRank() {
        return rank;
    }

    public String getCtaLink() {
        return ctaLink;
    }

    public boolean isCtaLinkTargetExternal() {
        // Null counts as false.
        return ctaLinkTargetExternal != null ? ctaLinkTargetExternal : false;
    }

    /**
     * Caches the parsed Date only when parsing gives a non-null result; otherwise each call parses
     * again.
     */
    public Date getExpiryDate() {
        if (expiryDateObj != null)
            return expiryDateObj;

        expiryDateObj = parseTime(expiryDate);
        return expiryDateObj;
    }

    @Override
    public String toString() {
        // Label and rank joined by a slash, e.g. "Offers/1"; null values print as null.
        return getLabel() + "/" + getRank();
    }
}
