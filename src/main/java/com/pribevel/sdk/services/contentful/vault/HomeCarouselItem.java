/*
 * Holds one home carousel entry as filled by its model helper, with getters that supply a default
 * or a parsed value where a raw field can be null.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;

import java.util.Date;
import java.util.List;

public class HomeCarouselItem extends BaseObject implements MultiCityEnabled {
    private static final String TAG = "HomeCarouselItem";

    protected String label;

    protected Integer rank;

    protected String headline;

    protected String subHeadline;

    protected String ctaLink;

    protected Boolean ctaLinkTargetExternal;

    protected String expiryDate;
    protected Date expiryDateObj;

    protected Asset image;

    protected List<City> cities;

    public String getLabel() {
        return label;
    }

    public Integer getRank() {
        return rank;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSubHeadline() {
        return subHeadline;
    }

    public String getCtaLink() {
        return ctaLink;
    }

    /**
     * A null flag counts as false.
     */
    public boolean isCtaLinkTargetExternal() {
        return ctaLinkTargetExternal != null ? ctaLinkTargetExternal : false;
    }

    /**
     * Parses expiryDate on the first call and caches the Date. If parsing yields null, nothing is
     * cached and the next call parses again.
     */
    public Date getExpiryDate() {
        if (expiryDateObj != null)
            return expiryDateObj;

        expiryDateObj = parseTime(expiryDate);
        return expiryDateObj;
    }

    public Asset getImage() {
        return image;
    }

    @Override
    public List<City> getCities() {
        return cities;
    }

    @Override
    public String toString() {
        // Joins label and rank with a slash, e.g. "Summer/2"; a missing value prints as null.
        return getLabel() + "/" + getRank();
    }
}
