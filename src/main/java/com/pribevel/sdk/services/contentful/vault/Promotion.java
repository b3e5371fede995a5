/*
 * Holds one Promotion entry with raw values from the model helper and getters that derive typed
 * views: cached start and end dates, a tag list split from one string, and a category enum that
 * falls back to HOMEPAGE.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.text.TextUtils;

import com.contentful.vault.Asset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Promotion extends BaseObject implements MultiCityEnabled {

    protected String id;

    protected String startTime;

    protected String endTime;

    protected String title;

    protected String description;

    protected Asset bannerImage;

    protected Integer rank;

    // Comma-separated list of tags
    protected String tags;

    protected String promotionLink;

    protected List<City> cities;

    protected String category;

    // Parsed startTime / endTime, cached on first access
    protected Date startTimeObj;
    protected Date endTimeObj;

    public String getId() {
        return id;
    }

    /**
     * Parses only while the cache is empty, so a null result is retried on the next call, and a
     * change to startTime after caching is not seen. getEndTime works the same way.
     */
    public Date getStartTime() {
        if (startTimeObj != null) {
            return startTimeObj;
        }

        startTimeObj = parseTime(startTime);

        return startTimeObj;
    }

    public Date getEndTime() {
        if (endTimeObj != null) {
            return endTimeObj;
        }

        endTimeObj = parseTime(endTime);

        return endTimeObj;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Asset getBannerImage() {
        return bannerImage;
    }

    public String getBannerImageUrl() {
        if (bannerImage != null) {
            return bannerImage.url();
        } else {
            return null;
        }
    }


    public Integer getRank() {
        return rank;
    }

    public String getRawTags() {
        return tags;
    }

    /**
     * Null or empty tags give a new empty ArrayList. Otherwise the string is split on commas with
     * no trimming, so "a, b" gives "a" and " b", and trailing empty pieces drop. The Arrays.asList
     * result is fixed-size, so add or remove on it throws.
     */
    public List<String> getTags() {
      if (TextUtils.isEmpty(tags)) {
        return new ArrayList<>();
      } else {
        return Arrays.asList(tags.split(","));
      }
    }

    public String getPromotionLink() {
        return promotionLink;
    }

    @Override
    public List<City> getCities() {
        return cities;
    }

    public String getRawCategory() {
        return category;
    }

    public Category getCategory() {
        Category category = Category.parse(getRawCategory());
        if (category == null) {
            category = Category.HOMEPAGE; // default
        }

        return category;
    }

    public enum Category {
        HOMEPAGE("homepage"),
        EVENTS("events");

        private String value;

        Category(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Compares ignoring case, so "Events" gives EVENTS, while null or an unknown value such as
         * "sale" gives HOMEPAGE rather than null.
         */
        public static Category parse(String value) {
            for (Category category : Category.values()) {
                if (category.getValue().equalsIgnoreCase(value)) {
                    return category;
                }
            }

            return Category.HOMEPAGE;
        }
    }

    @Override
    public String toString() {
        // For example, title Sale, rank 1 and id abc give "promotion: Sale/1/abc".
        return "promotion: " + getTitle() + "/" + getRank() + "/" + getId();
    }
}
