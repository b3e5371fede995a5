/*
 * Holds one promotion banner as read from the store: raw text fields, a linked image asset and a
 * list of cities. The start and end times arrive as strings and are turned into Date objects on
 * first request using the inherited parseTime.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;

import java.util.Date;
import java.util.List;

public class PromotionBanner extends BaseObject implements MultiCityEnabled {


    protected String id;
    protected String startTime;
    protected String endTime;
    protected String title;
    protected Asset bannerImage;
    protected String promotionLink;

    /**
     * Caches for the parsed times; they stay null until the matching getter has parsed
     * successfully.
     */
    protected Date startTimeObj;
    protected Date endTimeObj;
    protected List<City> cities;

    public String getId() {
        return id;
    }

    /**
     * Parses on first call and returns the cached Date after that. A null parse result is not
     * kept, so every later call parses again; getEndTime works the same way.
     */
    public Date getStartTime() {
        if (null != startTimeObj) {
            return startTimeObj;
        }
        startTimeObj = parseTime(startTime);
        return startTimeObj;
    }

    public Date getEndTime() {
        if (null != endTimeObj) {
            return endTimeObj;
        }
        endTimeObj = parseTime(endTime);
        return endTimeObj;
    }

    public String getTitle() {
        return title;
    }

    public Asset getBannerImage() {
        return bannerImage;
    }

    /**
     * Returns null when no image is linked, instead of failing on the missing asset.
     */
    public String getBannerImageUrl() {
        return null != bannerImage ? bannerImage.url() : null;
    }

    public String getPromotionLink() {
        return promotionLink;
    }

    @Override
    public List<City> getCities() {
        return this.cities;
    }
    @Override
    public String toString() {
        return "promotion banner: " + getTitle() + "/" + getId();
    }
}
