/*
 * Models a happening or delivery entry. The fields are filled by HappeningDelivery$$ModelHelper,
 * and the getters add defaults for missing values. getCategory falls back to HAPPENING, getRank to
 * 0, the CTA flags to false and getVenueId to an empty string. getExclusionDates converts the
 * linked ExclusionDateEntry list into dates, and shouldBeExcluded compares those dates with today
 * while ignoring the year. isValid only requires a linked venue.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.text.TextUtils;

import com.contentful.vault.Asset;
import com.pribevel.sdk.common.DateUtils;
import com.pribevel.sdk.common.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <p>Model class for Happening/Delivery base content type.</p>
 */
@SuppressWarnings("unused")
public class HappeningDelivery extends BaseObject {

  public HappeningDelivery() { }

  private static final String TAG = HappeningDelivery.class.getSimpleName();

  public enum Category {
    HAPPENING("Happening"),
    DELIVERY("Delivery");

    private String value;

    Category(String value) {
      this.value = value;
    }

    public String getValue() { return this.value; }

    /**
     * Matches case-insensitively, so "delivery" gives DELIVERY. Null or unknown text matches
     * nothing and returns null.
     */
    public static Category parse(String value) {
      for (Category category : Category.values()) {
        if (category.getValue().equalsIgnoreCase(value)) return category;
      }

      return null;
    }
  }

  protected String id;
  protected String category;
  protected String name;
  protected Venue venue;
  protected String startTime;
  protected String endTime;
  protected List<String> daysOfWeek;
  protected String description;
  protected String subCopy;
  protected Asset carouselImage;
  protected List<Asset> gallery;
  protected String videoLink;
  protected List<HolidayFilter> holidays;
  protected Integer rank;
  protected String tags;
  protected String shareLink;
  protected String price;
  protected String cta1Title;
  protected String cta1Link;
  protected Boolean cta1LinkTargetExternal;
  protected String cta2Title;
  protected String cta2Link;
  protected Boolean cta2LinkTargetExternal;
  protected String cta3Title;
  protected String cta3Link;
  protected Boolean cta3LinkTargetExternal;
  protected List<ExclusionDateEntry> exclusionDates;
  private Date displayTime;

  public String getId() { return this.id; }

  public String getRawCategory() { return this.category; }

  /**
   * A missing or unrecognized raw category is reported as HAPPENING, so this never returns null.
   */
  public Category getCategory() {
    Category category = Category.parse(getRawCategory());

    if (category == null) category = Category.HAPPENING;

    return category;
  }

  public String getName() { return this.name; }

  public Venue getVenue() { return this.venue; }

  /**
   * Returns an empty string, not null, when no venue is linked.
   */
  public String getVenueId() {
    if (this.venue != null) {
      return this.venue.getId();
    }

    return "";
  }

  public String getStartTime() { return this.startTime; }

  public String getEndTime() { return this.endTime; }

  public List<String> getDaysOfWeek() { return this.daysOfWeek; }

  public String getDescription() { return this.description; }

  public String getSubCopy() { return this.subCopy; }

  public Asset getCarouselImage() { return this.carouselImage; }

  /**
   * Passes the asset URL and a quality of 30 to the inherited setImageQuality. Returns null when
   * no image is linked.
   */
  public String getCarouselImageUrl() {
    if (this.carouselImage != null) {
      return setImageQuality(this.carouselImage.url(), 30);
    }

    return null;
  }

  public List<Asset> getGallery() { return this.gallery; }

  public String getVideoLink() { return this.videoLink; }

  public List<HolidayFilter> getHolidays() { return this.holidays; }

  /**
   * Returns 0 when rank was never set.
   */
  public int getRank() { return this.rank != null ? this.rank : 0; }

  public String getRawTags() { return this.tags; }

  /**
   * Splits on commas without trimming, so "a, b" gives "a" and " b", and trailing empty parts are
   * dropped, so "a,b," gives two tags. The result from Arrays.asList is fixed-size, while null or
   * empty text gives a new empty ArrayList.
   */
  public List<String> getTags() {
    if (TextUtils.isEmpty(this.tags)) return new ArrayList<>();

    return Arrays.asList(this.tags.split(","));
  }

  public String getShareLink() { return this.shareLink; }

  public String getPrice() { return price; }

  public String getCta1Title() {
    return cta1Title;
  }

  public String getCta1Link() {
    return cta1Link;
  }

  public boolean isCta1LinkTargetExternal() {
    if (cta1LinkTargetExternal != null) {
      return cta1LinkTargetExternal;
    }

    return false;
  }

  public String getCta2Title() {
    return cta2Title;
  }

  public String getCta2Link() {
    return cta2Link;
  }

  public boolean isCta2LinkTargetExternal() {
    if (cta2LinkTargetExternal != null) {
      return cta2LinkTargetExternal;
    }

    return false;
  }

  public String getCta3Title() {
    return cta3Title;
  }

  public String getCta3Link() {
    return cta3Link;
  }

  /**
   * Declared as Boolean, unlike the cta1 and cta2 checks, but it still never returns null because
   * a missing flag gives false.
   */
  public Boolean isCta3LinkTargetExternal() {
    if (cta3LinkTargetExternal != null) {
      return cta3LinkTargetExternal;
    }

    return false;
  }

  /**
   * Builds a new list each call with one Date per linked entry, in the same order. No entries give
   * an empty list.
   */
  public List<Date> getExclusionDates() {
    List<Date> dates = new ArrayList<>();

    if (!Util.isEmpty(exclusionDates)) {
      for (ExclusionDateEntry entry : exclusionDates) {
        dates.add(entry.getDate());
      }
    }

    return dates;
  }

  /**
   * @return true if the exclusion date falls on the current date of the year
   */
  public boolean shouldBeExcluded() {
    // Each call converts the entries to dates again through getExclusionDates.
    List<Date> dates = getExclusionDates();

    if (Util.isEmpty(dates)) return false;

    // Only the month, day and time of each exclusion date count. Each one is moved into the
    // current year before the today check, so an entry for Dec 25 of any year matches on Dec 25
    // this year.
    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    Calendar cal = Calendar.getInstance();

    for (Date date : dates) {
      cal.setTimeInMillis(date.getTime());
      // Calendar is lenient by default, so a Feb 29 entry becomes Mar 1 in a year that is not a
      // leap year.
      cal.set(Calendar.YEAR, currentYear);

      if (DateUtils.isToday(cal.getTime())) return true;
    }

    return false;
  }

  /**
   * The only requirement is a linked venue. Other fields may be missing.
   */
  public boolean isValid() {
    return this.venue != null;
  }

  /**
   * Uses the raw category string, which may be null, rather than the defaulted enum.
   */
  @Override public String toString() {
    return this.category + ": " + getName() + "/" + getRank() + "/" + getId();
  }
}
