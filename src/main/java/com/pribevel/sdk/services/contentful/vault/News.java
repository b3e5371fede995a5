/*
 * Holds one News entry with the raw values the model helper stores, plus getters that turn the
 * date strings into Date objects and the nullable flag into a plain boolean.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;

import java.util.Date;
import java.util.List;

public class News extends BaseObject implements MultiCityEnabled {

    private static final String TAG = News.class.getSimpleName();

    protected String headline;

    protected String subheadline;

    protected String paragraph;

    protected Asset image;

    protected List<City> cities;

    protected Integer rank;

    protected String ctaTitle;

    protected String ctaLink;

    protected Boolean ctaLinkTargetExternal;

    protected String expiryDate;

    protected String displayDate;

    // Parsed expiryDate, cached on first access
    protected Date expiryDateObj;

    public String getHeadline() {
        return headline;
    }

    public String getSubheadline() {
        return subheadline;
    }

    public String getParagraph() {
        return paragraph;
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

    public String getCtaTitle() {
        return ctaTitle;
    }

    public String getCtaLink() {
        return ctaLink;
    }

    /**
     * A null flag, as when setField was never called for it, reads as false.
     */
    public boolean isCtaLinkTargetExternal() {
        return ctaLinkTargetExternal != null ? ctaLinkTargetExternal : false;
    }

    /**
     * Parses only while the cache is empty, so a null result is parsed again on the next call, and
     * a later change to expiryDate is not seen once a Date is cached.
     */
    public Date getExpiryDate() {
        if (expiryDateObj != null) {
            return expiryDateObj;
        }

        expiryDateObj = parseTime(expiryDate);
        return expiryDateObj;
    }

    public Date getDisplayDate() {
        // Not cached, so each call parses displayDate again; it uses parseDate where the expiry
        // getter uses parseTime.
        return parseDate(displayDate);
    }

    @Override
    public String toString() {
        // For example, headline Sale with rank 3 gives Sale/3, and null values print as null.
        return getHeadline() + "/" + getRank();
    }
}
