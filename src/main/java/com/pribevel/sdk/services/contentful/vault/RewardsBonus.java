/*
 * Holds one rewards bonus read from the store: text, an image asset, a rank, the cities it applies
 * to, and a call-to-action title and link. A flag marks whether that link points outside the app.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;

import java.util.List;

public class RewardsBonus extends BaseObject  implements MultiCityEnabled {
    private static final String TAG = RewardsBonus.class.getSimpleName();

    protected String title;
    protected String description;
    protected String location;
    protected Asset image;
    protected Integer rank;
    protected List<City> cities;
    protected String ctaTitle;
    protected String ctaLink;
    /**
     * May be null when the entry never set it; isCtaLinkTargetExternal maps that case to false.
     */
    protected Boolean ctaLinkTargetExternal;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public Asset getImage() {
        return image;
    }

    @Override
    public List<City> getCities() {
        return this.cities;
    }

    public Integer getRank() {
        return rank;
    }

    public String getCtaTitle() {
        return this.ctaTitle;
    }

    public String getCtaLink() {
        return this.ctaLink;
    }

    /**
     * Unboxes the flag only when it is present, so a missing value gives false instead of throwing
     * NullPointerException.
     */
    public boolean isCtaLinkTargetExternal() {
        return null != ctaLinkTargetExternal ? ctaLinkTargetExternal : false;
    }

    @Override
    public String toString() {
        return getTitle() + "/" + getRank();
    }
}
