package com.pribevel.sdk.services.contentful.vault;

import android.text.TextUtils;
import android.util.Log;

import com.contentful.vault.Asset;
import com.contentful.vault.ContentType;
import com.contentful.vault.Field;
import com.pribevel.sdk.common.DateUtils;
import com.pribevel.sdk.common.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

@ContentType("event")
public class Event extends BaseObject {

  private static final String TAG = "Event";

  /**
   * Indexed from Monday = 0 to Sunday = 6. Entries are matched exactly against daysOfWeek, so
   * stored day names must be upper case.
   */
  public static final String[] DAYS_OF_WEEK = new String[] {
      "MONDAY",
      "TUESDAY",
      "WEDNESDAY",
      "THURSDAY",
      "FRIDAY",
      "SATURDAY",
      "SUNDAY"
  };

  public enum Category {
    EVENT("Event"),
    HAPPENING("Happening"),
    DELIVERY("Delivery");

    private String value;

    Category(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    /**
     * Matches case-insensitively. A null or unknown name returns null, which getCategory turns
     * into EVENT.
     */
    public static Category parse(String category) {
      for (Category value : values()) {
        if (value.getValue().equalsIgnoreCase(category)) {
          return value;
        }
      }
      return null;
    }
  }

  @Field
  protected String id;

  @Field
  protected String category;

  @Field
  protected String name;

  @Field
  protected Venue venue;

  @Field
  protected String startTime;
  /**
   * Lazily parsed copy of startTime, kept in step with it by setStartTime.
   */
  protected Date startTimeObj;

  @Field
  protected String endTime;
  protected java.util.Date endTimeObj;

  @Field
  protected List<String> daysOfWeek;

  @Field
  protected String description;

  @Field
  protected String subCopy;

  @Field
  protected Asset carouselImage;

  @Field
  protected List<Asset> gallery;

  @Field
  protected String videoLink;

  @Field("artistFilter")
  protected ArtistFilter artist;

  @Field
  protected List<HolidayFilter> holidays;

  @Field
  protected Integer rank;

  @Field
  protected String tags;

  @Field
  protected String shareLink;

  @Field
  protected String price;

  /**
   * The title of the button
   */
  @Field
  protected String cta1Title;

  /**
   * The deep link or url for the button.
   */
  @Field
  protected String cta1Link;

  /**
   * Whether the link target should be external
   */
  @Field
  protected Boolean cta1LinkTargetExternal;

  /**
   * The title of the button
   */
  @Field
  protected String cta2Title;

  /**
   * The deep link or url for the button.
   */
  @Field
  protected String cta2Link;

  /**
   * Whether the link target should be external
   */
  @Field
  protected Boolean cta2LinkTargetExternal;

  /**
   * The title of the button
   */
  @Field
  protected String cta3Title;

  /**
   * The deep link or url for the button.
   */
  @Field
  protected String cta3Link;

  /**
   * Whether the link target should be external
   */
  @Field
  protected Boolean cta3LinkTargetExternal;

  /**
   * The dates where the event won't show.
   */
  @Field
  protected List<ExclusionDateEntry> exclusionDates;

  /**
   * The ticket header image to be rendered on purchased tickets.
   */
  @Field
  protected Asset ticketHeader;

  /**
   * The value of the bar card.
   */
  @Field
  protected Integer barCardValue;

  /**
   * Toggles whether the QR Code on the user's ticket should be obscured.
   */
  @Field("ticketQrCodeObscuration")
  protected Boolean ticketQrCodeObscurationEnabled;

  /**
   * When enabled, this event is NOT displayed on the grid.
   */
  @Field
  protected Boolean hideFromGrid;

  /**
   * When set, this replaces the computed value in getDisplayTime.
   */
  private Date displayTime;

  protected Asset partyPassCalendarIcon;

  protected Asset partyPassEventDetailsIcon;

  // Manual creation of event
  public Event(){}

  public Event(HappeningDelivery happeningDelivery) {
    id = happeningDelivery.getId();
    category = happeningDelivery.getRawCategory();
    name = happeningDelivery.getName();
    venue = happeningDelivery.getVenue();
    startTime = happeningDelivery.getStartTime();
    endTime = happeningDelivery.getEndTime();
    daysOfWeek = happeningDelivery.getDaysOfWeek();
    description = happeningDelivery.getDescription();
    subCopy = happeningDelivery.getSubCopy();
    carouselImage = happeningDelivery.getCarouselImage();
    gallery = happeningDelivery.getGallery();
    videoLink = happeningDelivery.getVideoLink();
    holidays = happeningDelivery.getHolidays();
    rank = happeningDelivery.getRank();
    tags = happeningDelivery.getRawTags();
    shareLink = happeningDelivery.getShareLink();
    price = happeningDelivery.getPrice();
    cta1Title = happeningDelivery.getCta1Title();
    cta1Link = happeningDelivery.getCta1Link();
    cta1LinkTargetExternal = happeningDelivery.isCta1LinkTargetExternal();
    cta2Title = happeningDelivery.getCta2Title();
    cta2Link = happeningDelivery.getCta2Link();
    cta2LinkTargetExternal = happeningDelivery.isCta2LinkTargetExternal();
    cta3Title = happeningDelivery.getCta3Title();
    cta3Link = happeningDelivery.getCta3Link();
    cta3LinkTargetExternal = happeningDelivery.isCta3LinkTargetExternal();
    exclusionDates = happeningDelivery.exclusionDates;
  }

  public String getId() {
    return id;
  }

  public String getRawCategory() {
    return category;
  }

  /**
   * Never returns null; a missing or unknown raw category counts as EVENT.
   */
  public Category getCategory() {
    Category parsedCategory = Category.parse(getRawCategory());
    return parsedCategory == null ? Category.EVENT : parsedCategory;
  }

  public String getName() {
    return name;
  }

  public Venue getVenue() {
    return venue;
  }

  public String getVenueId() {
    // Returns an empty string rather than null when there is no venue.
    return venue != null ? venue.getId() : "";
  }

  /**
   * Parses once and then caches. A later change to the startTime string through setField is not
   * seen while the cache is filled.
   */
  public Date getStartTime() {
    if (startTimeObj != null) {
      return startTimeObj;
    }

    startTimeObj = parseTime(startTime);
    return startTimeObj;
  }

  /**
   * Sets the string and the cached Date together so getStartTime and the stored field agree.
   */
  public void setStartTime(Date date) {
    startTime = formatTime(date);
    startTimeObj = date;
  }

  /**
   * Keeps the start time of day and takes year, month and day from calendar. For example, a 21:30
   * start with a calendar on day D gives 21:30 on day D in the default zone.
   */
  public void setDisplayTime(Calendar calendar) {
    Calendar compCal = Calendar.getInstance();
    compCal.setTime(getStartTime());
    compCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
    compCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
    compCal.set(Calendar.DATE, calendar.get(Calendar.DATE));

    setDisplayTime(compCal.getTime());
  }

  /**
   * Same parse-and-cache as getStartTime, but no setter refreshes this cache.
   */
  public java.util.Date getEndTime() {
    if (endTimeObj != null) {
      return endTimeObj;
    }

    endTimeObj = parseTime(endTime);
    return endTimeObj;
  }

  public List<String> getDaysOfWeek() {
    return daysOfWeek;
  }

  /**
   * A null or empty daysOfWeek means a one-off event.
   */
  public boolean isRecurrent() {
    return !Util.isEmpty(daysOfWeek);
  }

  /**
   * Check if event recurs on most days of the week
   * @return true if recurrent on five or more days
   */
  public boolean isDaily() {
    // Needs a non-null daysOfWeek. Duplicates count, so one day listed five times also passes.
    return daysOfWeek.size() >= 5;
  }

  // dayOfWeek is 1 (Monday) to 7 (Sunday)
  public boolean isRecurrentOn(int dayOfWeek) {
    if (!isRecurrent()) {
      return false;
    }

    // dayOfWeek - 1 follows the ISO numbering used by getNextRecurrentDate, so 7 gives "SUNDAY".
    // Values outside 1..7 throw ArrayIndexOutOfBoundsException.
    return daysOfWeek.contains(DAYS_OF_WEEK[dayOfWeek - 1]);
  }

  // Checks whether the event recurs on some day from curCal up to comp.
  public boolean isRecurrentOn(Calendar curCal, java.util.Date comp) {
    long t1 = System.currentTimeMillis();

    if (!isRecurrent()) {
      Log.d(TAG, String.format("isRecurrentOn: %s - %s: FALSE took %d ms", curCal.getTime(), comp, (System.currentTimeMillis() - t1)));
      return false;
    }

    Calendar compCal = Calendar.getInstance();
    compCal.setTime(comp);

    Calendar cal = Calendar.getInstance();
    // cal is a copy, so stepping days leaves the caller's Calendar untouched. (DAY_OF_WEEK + 5) %
    // 7 maps Sunday (1) to index 6 and Monday (2) to index 0.
    cal.setTime(curCal.getTime());

    // Calendar counts from Sunday = 1, DAYS_OF_WEEK starts on Monday
    while (!daysOfWeek.contains(DAYS_OF_WEEK[(cal.get(Calendar.DAY_OF_WEEK) + 5) % 7])) {
      cal.add(Calendar.DATE, 1);
      // The walk stops once cal passes comp. cal keeps curCal's time of day, so a final day whose
      // time is later than comp's is not checked.
      if (cal.compareTo(compCal) > 0) {
        Log.d(TAG, String.format("isRecurrentOn: %s - %s: FALSE took %d ms", curCal.getTime(), comp, (System.currentTimeMillis() - t1)));
        return false;
      } else {
        Log.d(TAG, String.format("current: %s", cal.getTime()));
      }
    }

    Log.d(TAG, String.format("isRecurrentOn: %s - %s: TRUE took %d ms", curCal.getTime(), comp, (System.currentTimeMillis() - t1)));

    return true;
  }

  /**
   * returns the next or current occurrence of this recurrent event
   * @return the date of the occurrence or null if the event is not recurrent
   */
  public java.util.Date getNextRecurrentDate(java.util.Date now) {
    // Non-recurrent events return null. Every zone conversion below needs a venue with a valid
    // zone ID; otherwise ZoneId.of throws.
    if (!isRecurrent()) {
      return null;
    }

    long t1 = System.currentTimeMillis();

    Log.v(TAG, String.format("[%s] getNextRecurrentDate(%s): iterating through %s", this, now, getDaysOfWeek()));

    // ldt is the device clock in the system default zone, independent of the now argument.
    LocalDateTime ldt = LocalDateTime.now();
    LocalDateTime start = Instant.ofEpochMilli(getStartTime().getTime())
        .atZone(ZoneId.of(venue.getTimezone()))
        .toLocalDateTime();

    LocalDateTime end = Instant.ofEpochMilli(getEndTime().getTime())
        .atZone(ZoneId.of(venue.getTimezone()))
        .toLocalDateTime();

    LocalDateTime compareTime;

    if (now != null) {
      compareTime = Instant.ofEpochMilli(now.getTime())
          .atZone(ZoneId.of(venue.getTimezone()))
          .toLocalDateTime();
    } else {
      compareTime = LocalDateTime.now();
    }

    // Allow editing for an event in the early hours before the event ends
    // E.g. 12am-3am and current time is 2am
    // => edit on same day of the event
    // If current time is greater than the hour the event ends, then increment a day
    // E.g. 12am-3am and current time is 5am
    // => edit on next day of the event
    int currentHour = ldt.getHour();
    // The hour comes from the device clock, not from now. With an end hour of 3, device hour 2
    // moves the search back one day; hour 5 does not.
    if (currentHour < 4 && currentHour < end.getHour()) {
      compareTime = compareTime.minusDays(1);
    }

    // The search starts on compareTime's date, at the event's start time of day.
    LocalDateTime compCal = compareTime
        .withHour(start.getHour())
        .withMinute(start.getMinute())
        .withSecond(start.getSecond())
        .withNano(start.getNano());

    Log.v(TAG, String.format("[%s] getNextRecurrentDate(%s): setup took %d ms", this.toString(), now, System.currentTimeMillis() - t1));

    // test each day of week from the compare time to see what one is closest to the starttime
    LocalDateTime compStart = compCal;

    int i = 0;

    // Exits only after a listed day is found, so daysOfWeek must hold at least one DAYS_OF_WEEK
    // name or this never returns.
    for (;;) {
      i++;
      if (!isRecurrentOn(compStart.getDayOfWeek().getValue())) {
        compStart = compStart.plusDays(1);
        continue;
      }

      start = start
          .withYear(compStart.getYear())
          .withMonth(compStart.getMonthValue())
          .withDayOfMonth(compStart.getDayOfMonth());

      // check if startTime is before now and look at endTime
      if (start.isBefore(ldt)) {
        // Length in seconds from the stored instants. For example, 21:00 to 02:00 the next day
        // gives 18000.
        long duration = (this.getEndTime().getTime() - this.getStartTime().getTime()) / 1000;

        // endTime relative to startTime date
        LocalDateTime endTime = start
            .atZone(ZoneId.of(venue.getTimezone()))
            .plusSeconds(duration)
            .toLocalDateTime();

        if (endTime.isAfter(ldt)) {
          // if event hasn't ended
          Log.v(TAG, String.format("%s getNextRecurrentDate(%s): endTime: %s", this.toString(), now, endTime));
          start = compStart;
          break;
        }
      }

      // if it's before compStart, then loop to next date to find the closest
      if (start.isBefore(compStart)) {
        // test next day
        compStart = compStart.plusDays(1);
      } else {
        Log.v(TAG, String.format("[%s] getNextRecurrentDate(%s): next/current occurrence is on %s", this.toString(), now, start));
        break;
      }
    }

    Log.v(TAG, String.format("[%s] getNextRecurrentDate(%s): %s took %d ms and %d iterations", this.toString(), now, start, System.currentTimeMillis() - t1, i));

    // toEpochSecond drops sub-second parts; multiplying by 1000 gives milliseconds.
    return new Date(start.atZone(ZoneId.of(venue.getTimezone())).toEpochSecond() * 1000);
  }

  public String getDescription() {
    return description;
  }

  public String getSubCopy() {
    return subCopy;
  }

  public Asset getCarouselImage() {
    return carouselImage;
  }

  public String getCarouselImageUrl() {
    return carouselImage != null ? setImageQuality(carouselImage.url(), 30) : null;
  }

  public List<Asset> getGallery() {
    return gallery;
  }

  public String getVideoLink() {
    return videoLink;
  }

  public ArtistFilter getArtist() {
    return artist;
  }

  public List<HolidayFilter> getHolidays() {
    return holidays;
  }

  public boolean isPartyPass() {
    if (Util.isEmpty(holidays)) {
      return false;
    }

    // Case-insensitive substring match on each holiday name.
    return holidays.stream().anyMatch(holiday -> holiday.getHolidayName().toLowerCase().contains("las vegas party pass"));
  }

  public int getRank() {
    // Unboxes rank, so a null rank throws NullPointerException.
    return rank;
  }

  public String getRawTags() {
    return tags != null ? tags : "";
  }

  /**
   * Splits on commas without trimming, so "a, b" yields "a" and " b". The non-empty result is
   * fixed-size, and adding to it throws UnsupportedOperationException.
   */
  public List<String> getTags() {
    if (TextUtils.isEmpty(tags)) {
      return new ArrayList<>();
    }

    String[] split = tags.split(",");
    return Arrays.asList(split);
  }

  public String getShareLink() {
    return shareLink;
  }

  public String getPrice() {
    return price;
  }

  public String getCta1Title() {
    return cta1Title;
  }

  public String getCta1Link() {
    return cta1Link;
  }

  public boolean isCta1LinkTargetExternal() {
    return cta1LinkTargetExternal != null ? cta1LinkTargetExternal : false;
  }

  public String getCta2Title() {
    return cta2Title;
  }

  public String getCta2Link() {
    return cta2Link;
  }

  public boolean isCta2LinkTargetExternal() {
    return cta2LinkTargetExternal != null ? cta2LinkTargetExternal : false;
  }

  public String getCta3Title() {
    return cta3Title;
  }

  public String getCta3Link() {
    return cta3Link;
  }

  public Boolean isCta3LinkTargetExternal() {
    return cta3LinkTargetExternal != null ? cta3LinkTargetExternal : false;
  }

  public Integer getBarCardValue() {
    return barCardValue;
  }

  public boolean isTicketQrCodeObscurationEnabled() {
    // Obscuration defaults to on when unset, unlike the other flags.
    return ticketQrCodeObscurationEnabled != null ? ticketQrCodeObscurationEnabled : true;
  }

  public boolean isHideFromGrid() {
    return hideFromGrid != null ? hideFromGrid : false;
  }

  public Date getDisplayTime() {
    if (displayTime != null) {
      return displayTime;
    }

    // Recomputed on every call; nothing is cached here.
    if (isRecurrent()) {
      return getNextRecurrentDate(null);
    } else {
      return getStartTime();
    }
  }

  public void setDisplayTime(Date date) {
    displayTime = date;
  }

  /**
   * Always returns a new list, which is empty when there are no entries.
   */
  public List<Date> getExclusionDates() {
    List<Date> dates = new ArrayList<>();
    if (Util.isEmpty(exclusionDates)) {
      return dates;
    }

    for (ExclusionDateEntry exclusionDate : exclusionDates) {
      dates.add(exclusionDate.getDate());
    }

    return dates;
  }

  public boolean shouldBeExcluded() {
    List<Date> dates = getExclusionDates();
    if (Util.isEmpty(dates)) {
      return false;
    }

    // Compare the exclusion dates within the current year.
    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    Calendar calendar = Calendar.getInstance();
    for (Date date : dates) {
      calendar.setTimeInMillis(date.getTime());
      // Overwriting the year makes each entry repeat every year. Under the default lenient
      // Calendar, a 29 February entry becomes 1 March in a non-leap year.
      calendar.set(Calendar.YEAR, currentYear);
      if (DateUtils.isToday(calendar.getTime())) {
        return true;
      }
    }

    return false;
  }

  public Asset getTicketHeader() {
    return ticketHeader;
  }

  /**
   * The venue is required because recurrence uses its timezone.
   */
  public boolean isValid() {
    return venue != null;
  }

  public Asset getPartyPassCalendarIcon() {
    return partyPassCalendarIcon;
  }

  public void setPartyPassCalendarIcon(Asset partyPassCalendarIcon) {
    this.partyPassCalendarIcon = partyPassCalendarIcon;
  }

  public Asset getPartyPassEventDetailsIcon() {
    return partyPassEventDetailsIcon;
  }

  public void setPartyPassEventDetailsIcon(Asset partyPassEventDetailsIcon) {
    this.partyPassEventDetailsIcon = partyPassEventDetailsIcon;
  }

  public String getPartyPassCalendarIconUrl() {
    return getPartyPassCalendarIcon() != null ? getPartyPassCalendarIcon().url() : null;
  }

  public String getPartyPassEventDetailsIconUrl() {
    return getPartyPassEventDetailsIcon() != null ? getPartyPassEventDetailsIcon().url() : null;
  }

  @Override public String toString() {
    // Uses the rank field directly, so a null rank prints as "null".
    return category + ": " + getName() + "/" + rank + "/" + getId();
  }
}
