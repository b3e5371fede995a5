/*
 * Holds one NowTrending entry as the model helper fills it, with getters that add null handling
 * for the image URL and the external-link flag.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;

public class NowTrending extends BaseObject {

    private static final String TAG = NowTrending.class.getSimpleName();

    protected String title;

    // Stored from the remote "videoLink" field
    protected String videoUrl;

    protected Asset image;

    protected City city;

    protected Integer rank;

    protected String ctaLink;

    protected Boolean ctaLinkTargetExternal;

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Asset getImage() {
        return image;
    }

    /**
     * Returns null when no image asset is linked, otherwise the asset's url().
     */
    public String getImageUrl() {
        if (image != null) {
            return image.url();
        } else {
            return null;
        }
    }

    public City getCity() {
        return city;
    }

    public Integer getRank() {
        return rank;
    }

    public String getCtaLink() {
        return ctaLink;
    }

    public boolean isCtaLinkTargetExternal() {
        // A null flag reads as false.
        return ctaLinkTargetExternal != null ? ctaLinkTargetExternal : false;
    }

    @Override
    public String toString() {
        // For example, title Clip with rank 2 gives Clip/2.
        return getTitle() + "/" + getRank();
    }
}
