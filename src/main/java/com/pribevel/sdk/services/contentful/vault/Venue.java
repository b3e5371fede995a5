/*
 * Represents a venue from the content store and turns its raw stored values into ready-to-use
 * answers. The model helper fills the members, through setField or from a table row. The getters
 * then apply defaults: coded strings become enum constants, with UNDEFINED for unknown input.
 * Contact details pass through the linked ContactInfo, with null, empty or zero fallbacks. Unset
 * Boolean flags read as false, and reservation times are parsed once and cached. Event counts per
 * category are not stored content; they live in a synchronized map filled at runtime through
 * setEventsCount.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.contentful.vault.Asset;
import com.google.android.gms.maps.model.LatLng;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.Address;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Members are protected and have no setters; the model helper in this package assigns them
 * directly.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Venue extends BaseObject {

    private static final String TAG = "Venue";

    protected String name;

    // Filled from the content field storeId, which is kept in the id column.
    protected String id;

    protected ContactInfo contactInfo;

    protected List<Asset> gallery;

    // Comma-separated values kept as one string; getTags splits it.
    protected String tags;

    protected Boolean sevenRoomsEventWidgetEnabled;

    protected String sevenRoomsVenueId;

    protected String sevenRoomsReservationStartTime;
    // Parse caches for the two time strings. If parsing gives null, nothing is cached and the next
    // call parses again.
    protected Date sevenRoomsReservationStartTimeObj;
    protected String sevenRoomsReservationEndTime;
    protected Date sevenRoomsReservationEndTimeObj;

    // Raw category strings; getCategories maps them to Category constants.
    protected List<String> categories;

    protected String type;

    protected String about;

    protected String reservationPartner;

    protected String reservationLink;

    protected Boolean reservationLinkTargetExternal;

    protected List<Asset> menus;

    protected String paytronixStoreId;

    protected String openTableVenueId;

    protected List<String> openTableRequiredAttributes;

    protected Asset carouselImage;

    protected String deliveryLink;

    protected String cateringLink;

    protected String ticketLink;

    protected Boolean ticketLinkTargetExternal;

    protected VenueHours venueHours;

    // Null only when set to null through setField; a row read always yields a number.
    protected Integer rank;

    protected String menuLink;

    protected String giftCard;

    protected String deliveryCtaTitle;

    protected String makeReservationCtaTitle;

    protected com.pribevel.sdk.services.contentful.vault.RewardsFlow rewardsFlowRef;

    protected RewardsFlowSchedule rewardsFlowSchedule;

    protected String carouselTag;

    /** Identifies this venue at Rooam. */
    protected String rooamVenueId;

    /** URL of the venue video. */
    protected String videoLink;

    /** Image asset for pay screen. */
    protected Asset payScreenImage;

    protected Boolean mobilePayOnly;

    protected String nightclubPayOption;

    protected String notification;

    /** Ticketing settings for this venue */
    protected Ticketing ticketing;

    // Not part of the stored content. It starts empty for every instance, so counts read 0 until
    // setEventsCount is called.
    private EventsCount eventsCount = new EventsCount();

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    // Falls back to the device's default time zone id when no contact info is linked.
    public String getTimezone() {
        if (getContactInfo() != null) {
            return getContactInfo().getTimezone();
        }
        return TimeZone.getDefault().getID();
    }

    // Without contact info, returns latitude 0, longitude 0 instead of null, so callers cannot
    // tell a missing location from that point.
    public LatLng getLocation() {
        if (getContactInfo() != null) {
            return getContactInfo().getLocation();
        }
        return new LatLng(0, 0);
    }

    public Address getAddress() {
        if (getContactInfo() != null) {
            return getContactInfo().getAddress();
        }
        // Fallback address in which every part is an empty string, so callers can format it
        // without null checks.
        return new Address() {
            @Override
            public String getAddress1() {
                return "";
            }

            @Override
            public String getAddress2() {
                return "";
            }

            @Override
            public String getCity() {
                return "";
            }

            @Override
            public String getStateProvince() {
                return "";
            }

            @Override
            public String getCountry() {
                return "";
            }

            @Override
            public String getPostalCode() {
                return "";
            }
        };
    }

    public City getCity() {
        if (getContactInfo() != null) {
            return getContactInfo().getCity();
        }
        return null;
    }

    public List<Asset> getGallery() {
        return gallery;
    }

    public String getEmail() {
        if (getContactInfo() != null) {
            return getContactInfo().getEmail();
        }
        return null;
    }

    public String getPhoneNumber() {
        if (getContactInfo() != null) {
            return getContactInfo().getPhoneNumber();
        }
        return null;
    }

    private String getRawTags() {
        return tags;
    }

    // Splits on commas without trimming. For example, "a, b" gives "a" and " b", and "a,,b" keeps
    // an empty middle entry, while split drops trailing empty entries. The result is a fixed-size
    // list backed by the split array; only the empty case returns a new modifiable ArrayList.
    public List<String> getTags() {
        if (TextUtils.isEmpty(tags)) {
            return new ArrayList<>();
        }
        return Arrays.asList(tags.split(","));
    }

    // Treats a null flag as false; getSevenRoomsEventWidgetEnabled gives the same result.
    public boolean isSevenRoomsEventWidgetEnabled() {
        return sevenRoomsEventWidgetEnabled != null && sevenRoomsEventWidgetEnabled;
    }

    public String getSevenRoomsVenueId() {
        return sevenRoomsVenueId;
    }

    // Parses the stored string on first use and returns the cached Date afterwards. The cache is
    // never reset, so once a Date is cached, a later change to the string through setField is not
    // reflected.
    public Date getSevenRoomsReservationStartTime() {
        if (sevenRoomsReservationStartTimeObj != null) {
            return sevenRoomsReservationStartTimeObj;
        }
        sevenRoomsReservationStartTimeObj = parseTime(sevenRoomsReservationStartTime);
        return sevenRoomsReservationStartTimeObj;
    }

    public Date getSevenRoomsReservationEndTime() {
        if (sevenRoomsReservationEndTimeObj != null) {
            return sevenRoomsReservationEndTimeObj;
        }
        sevenRoomsReservationEndTimeObj = parseTime(sevenRoomsReservationEndTime);
        return sevenRoomsReservationEndTimeObj;
    }

    private List<String> getRawCategories() {
        return categories;
    }

    // Builds a new set on every call. Matching is case-insensitive and unknown or null strings
    // become UNDEFINED. For example, ["NightClub", "nightclub", "Spa"] yields NIGHTLIFE and
    // UNDEFINED, because duplicates collapse.
    public Set<Category> getCategories() {
        Set<Category> ret = new HashSet<>();
        if (Util.isEmpty(getRawCategories())) {
            return ret;
        }
        for (String val : getRawCategories()) {
            Category category = Category.parse(val);
            if (category == null) {
                category = Category.UNDEFINED;
            }
            ret.add(category);
        }
        return ret;
    }

    // A null category never matches; otherwise the category set is rebuilt on each call.
    public boolean belongsTo(Category cat) {
        if (cat == null) {
            return false;
        }
        return getCategories().contains(cat);
    }

    private String getRawType() {
        return type;
    }

    // Unknown or null type strings give UNDEFINED, and so does an empty string, which matches
    // UNDEFINED's own value.
    public Type getType() {
        Type ret = Type.parse(getRawType());
        if (ret == null) {
            ret = Type.UNDEFINED;
        }
        return ret;
    }

    public String getAbout() {
        return about;
    }

    public String getFacebook() {
        if (getContactInfo() != null) {
            return getContactInfo().getFacebook();
        }
        return null;
    }

    public String getInstagram() {
        if (getContactInfo() != null) {
            return getContactInfo().getInstagram();
        }
        return null;
    }

    public String getTiktok() {
        if (getContactInfo() != null) {
            return getContactInfo().getTiktok();
        }
        return null;
    }

    private String getRawReservationPartner() {
        return reservationPartner;
    }

    // Case-insensitive, so "opentable" gives OPENTABLE; anything unmatched gives UNDEFINED.
    public ReservationPartner getReservationPartner() {
        ReservationPartner ret = ReservationPartner.parse(getRawReservationPartner());
        if (ret == null) {
            ret = ReservationPartner.UNDEFINED;
        }
        return ret;
    }

    public String getReservationLink() {
        return reservationLink;
    }

    public boolean isReservationLinkTargetExternal() {
        if (reservationLinkTargetExternal != null) {
            return reservationLinkTargetExternal;
        }
        return false;
    }

    public List<Asset> getMenus() {
        return menus;
    }

    // With a category, returns its count, or 0 if it was never set. With null, sums the counts of
    // all Event.Category values. Each read locks separately, so a concurrent setEventsCount may
    // land between reads. The AtomicInteger only gives the lambda a total it can update.
    public int getEventsCount(Event.Category category) {
        if (category != null) {
            return eventsCount.get(category);
        } else {
            AtomicInteger total = new AtomicInteger();
            Arrays.stream(Event.Category.values()).forEach(each
                    -> total.set(total.get() + eventsCount.get(each)));
            return total.get();
        }
    }

    // Replaces the count for the category rather than adding to it.
    public void setEventsCount(Event.Category category, int count) {
        eventsCount.set(category, count);
    }

    public String getPaytronixStoreId() {
        return paytronixStoreId;
    }

    public String getOpenTableVenueId() {
        return openTableVenueId;
    }

    public String getOpenTableRequiredAttributes() {
        // Returned as comma-separated values.
        if (Util.isEmpty(openTableRequiredAttributes)) {
            return "";
        }

        // For example, ["a", "b"] gives "a,b"; an empty or missing list gives an empty string
        // rather than null.
        return TextUtils.join(",", openTableRequiredAttributes);
    }

    public Asset getCarouselImage() {
        return carouselImage;
    }

    // Unlike getPayScreenImageUrl, the URL goes through the base class's setImageQuality before it
    // is returned.
    public String getCarouselImageUrl() {
        if (carouselImage != null) {
            return setImageQuality(carouselImage.url(), 30);
        }
        return null;
    }

    public boolean getSevenRoomsEventWidgetEnabled() {
        if (sevenRoomsEventWidgetEnabled != null) {
            return sevenRoomsEventWidgetEnabled;
        }
        return false;
    }

    public String getDeliveryLink() {
        return deliveryLink;
    }

    // True for any non-empty delivery link; no other field is consulted.
    public boolean isDeliveryAvailable() {
        return !TextUtils.isEmpty(getDeliveryLink());
    }

    public String getCateringLink() {
        return cateringLink;
    }

    public String getTicketLink() {
        return ticketLink;
    }

    public boolean isTicketLinkTargetExternal() {
        if (ticketLinkTargetExternal != null) {
            return ticketLinkTargetExternal;
        }
        return false;
    }

    public VenueHours getVenueHours() {
        return venueHours;
    }

    // Returns a new empty map when no hours entry is linked, so callers can iterate without a null
    // check.
    public Map<Integer, DayHours> getHours() {
        if (venueHours == null) {
            return new HashMap<>();
        }
        return venueHours.getHours();
    }

    // True when any of the three social handles from contact info is non-empty. Without contact
    // info all three are null, giving false.
    public boolean hasSocialAccounts() {
        return !TextUtils.isEmpty(getTiktok()) || !TextUtils.isEmpty(getFacebook()) || !TextUtils.isEmpty(getInstagram());
    }

    // Counts the delivery and catering links as web sites too, so this can be true with no contact
    // info linked.
    public boolean hasWebSites() {
        return (getContactInfo() != null && !TextUtils.isEmpty(getContactInfo().getWebsite())) || !TextUtils.isEmpty(deliveryLink) || !TextUtils.isEmpty(cateringLink);
    }

    public String getWebsite() {
        if (getContactInfo() != null) {
            return getContactInfo().getWebsite();
        }
        return null;
    }

    public Integer getRank() {
        return rank;
    }

    public String getMenuLink() {
        return menuLink;
    }

    public String getGiftCard() {
        return giftCard;
    }

    public String getDeliveryCtaTitle() {
        return deliveryCtaTitle;
    }

    public String getMakeReservationCtaTitle() {
        return makeReservationCtaTitle;
    }

    public RewardsFlowSchedule getRewardsFlowSchedule() {
        return rewardsFlowSchedule;
    }

    public String getRooamVenueId() {
        return rooamVenueId;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public Asset getPayScreenImage() {
        return payScreenImage;
    }

    // Prefers the dedicated pay-screen asset, then the first gallery asset, else returns null. The
    // URL is returned without quality adjustment.
    public String getPayScreenImageUrl() {
        if (getPayScreenImage() != null) {
            return getPayScreenImage().url();
        }
        if (!Util.isEmpty(getGallery())) {
            return getGallery().get(0).url();
        }
        return null;
    }

    // If a schedule exists but has no current flow, the referenced flow is used instead. When
    // neither yields a flow, the result is UNDEFINED, never null.
    public RewardsFlow getRewardsFlow() {
        // The schedule takes precedence over the flow reference
        RewardsFlow item = rewardsFlowSchedule != null ? rewardsFlowSchedule.getCurrentFlow() : null;
        if (item != null) {
            return item;
        }
        if (rewardsFlowRef != null) {
            item = rewardsFlowRef.getFlow();
        }
        if (item != null || item != null) {
            return item;
        }
        return RewardsFlow.UNDEFINED;
    }

    // Decided only by the rewards flow being NONE; getType returning DELIVERY_ONLY plays no part
    // here.
    public boolean isDeliveryOnly() {
        return RewardsFlow.NONE.equals(getRewardsFlow());
    }

    // Needs both a recognized partner and that partner's venue id. OTHER or UNDEFINED gives false
    // even when a reservation link is set.
    public boolean isReservationAvailable() {
        switch (getReservationPartner()) {
            case SEVENROOMS:
                return !TextUtils.isEmpty(getSevenRoomsVenueId());
            case OPENTABLE:
                return !TextUtils.isEmpty(getOpenTableVenueId());
            default:
                return false;
        }
    }

    public String getCarouselTag() {
        return carouselTag;
    }

    public boolean isMobilePayOnly() {
        if (mobilePayOnly != null) {
            return mobilePayOnly;
        }
        return false;
    }

    private String getRawNightclubPayOption() {
        return nightclubPayOption;
    }

    public NightclubPayOption getNightclubPayOption() {
        NightclubPayOption ret = NightclubPayOption.parse(getRawNightclubPayOption());
        if (ret == null) {
            ret = NightclubPayOption.UNDEFINED;
        }
        return ret;
    }

    public String getNotification() {
        return notification;
    }

    // The ticketing getters from here on pass through to the linked Ticketing entry, giving null
    // or false when none is linked.
    public String getTicketSauceVenueId() {
        return ticketing != null ? ticketing.getTicketSauceVenueId() : null;
    }

    public Asset getTicketHeader() {
        return ticketing != null ? ticketing.getTicketHeader() : null;
    }

    public Asset getSponsorTicketHeader() {
        return ticketing != null ? ticketing.getSponsorTicketHeader() : null;
    }

    public String getSponsorTicketTierName() {
        return ticketing != null ? ticketing.getSponsorTicketTierName() : null;
    }

    public boolean isTicketTransferDisabled() {
        return ticketing != null ? ticketing.isTransferDisabled() : false;
    }

    public String getTicketVideoUrl() {
        return ticketing != null ? ticketing.getTicketVideoUrl() : null;
    }

    public Integer getBarCardValue() {
        return ticketing != null ? ticketing.getBarCardValue() : null;
    }

    public Integer getBarCardActivationTimeThreshold() {
        return ticketing != null ? ticketing.getBarCardActivationTimeThreshold() : null;
    }

    public boolean isTicketQrCodeObscurationEnabled() {
        return ticketing != null ? ticketing.isTicketQrCodeObscurationEnabled() : false;
    }

    @Override
    public String toString() {
        return "venue: " + getName();
    }

    // Switching on a null partner throws NullPointerException, so callers must pass a constant;
    // OTHER and UNDEFINED give null.
    public String getReservationVenueId(ReservationPartner partner) {
        switch (partner) {
            case SEVENROOMS:
                return getSevenRoomsVenueId();
            case OPENTABLE:
                return getOpenTableVenueId();
        }
        return null;
    }

    // Each constant pairs with the string stored in content; parse maps a stored string back to
    // its constant.
    public enum RewardsFlow {

        /**
         * Rewards flow is undefined or unknown.
         */
        UNDEFINED(""),

        /**
         * The Mobile Pay flow for typical restaurant venues.
         */
        MOBILE_PAY_RESTAURANT("MobilePayRestaurant"),

        /**
         * The Mobile Pay flow for nightclubs.
         */
        MOBILE_PAY_NIGHTCLUB("MobilePayNightclub"),

        /** The Check-in flow for nightclubs. */
        CHECK_IN("CheckIn"),

        /** The Check-in flow for restaurants. */
        CHECK_IN_RESTAURANT("CheckInRestaurant"),

        /** The Manual Earn flow */
        MANUAL_EARN_ONLY("ManualEarnOnly"),

        /** The Earn Only flow. */
        EARN_ONLY("EarnOnly"),

        /** No rewards flow; marks a delivery-only venue. */
        NONE("None"),

        /** The temporary UK flow. */
        UK_TEMPORARY("UkTemporary");

        private String value;

        RewardsFlow(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Case-insensitive scan, so "checkin" gives CHECK_IN. Null or unmatched input gives
         * UNDEFINED, and an empty string matches UNDEFINED directly.
         */
        public static RewardsFlow parse(String source) {
            for (RewardsFlow one : RewardsFlow.values()) {
                if (one.getValue().equalsIgnoreCase(source)) {
                    return one;
                }
            }
            return UNDEFINED;
        }
    }

    // Holds at most two times for a day, the start first and then the end.
    public static class DayHours {
        private List<String> hours;

        public DayHours() {
            hours = new ArrayList<>();
        }

        /**
         * Empty or null times are skipped. So DayHours(null, "2am") holds only "2am", at index 0,
         * and the start or end position is lost.
         */
        public DayHours(String startTime, String endTime) {
            this();
            if (!TextUtils.isEmpty(startTime)) {
                hours.add(startTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                hours.add(endTime);
            }
        }

        public DayHours(String startTime) {
            this(startTime, null);
        }

        public List<String> getHours() {
            return hours;
        }

        /**
         * Concatenates the entries, hashes the UTF-8 bytes with SHA-256 and Base64-encodes the
         * digest with DEFAULT flags, which end the string with a line break. Two DayHours with
         * equal lists give equal hashes. On any exception it logs a warning and returns null.
         */
        public String getHoursHash() {
            StringBuilder builder = new StringBuilder();
            for (String current: hours) {
                builder.append(current);
            }
            try {
                MessageDigest dig = MessageDigest.getInstance("SHA-256");
                return Base64.encodeToString(dig.digest(builder.toString().getBytes("UTF-8")),
                        Base64.DEFAULT);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage(), e);
                return null;
            }
        }
    }

    // Per-category counts guarded by the instance lock; a category that was never set reads 0.
    static class EventsCount {
        private Map<Event.Category, Integer> count = new HashMap<>();

        public synchronized void clear() {
            count.clear();
        }

        public synchronized void set(Event.Category category, int number) {
            count.put(category, number);
        }

        public synchronized int get(Event.Category category) {
            Integer val = count.get(category);
            return val != null ? val : 0;
        }
    }

    public enum Type {

        UNDEFINED(""),

        RESTAURANT("Restaurant"),

        DELIVERY_ONLY("DeliveryOnly"),

        NIGHTCLUB("Nightclub"),

        LOUNGE("Lounge"),

        ROOFTOP("Rooftop"),

        BAR("Bar"),

        DAYCLUB("Dayclub"),

        POOL("Pool"),

        EVENT_SPACE("EventSpace"),

        MEMBERSHIP_SUITE("MembershipSuite");

        private String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static Type parse(String source) {
            for (Type one : Type.values()) {
                if (one.getValue().equalsIgnoreCase(source)) {
                    return one;
                }
            }
            return UNDEFINED;
        }
    }

    // Constant names differ from the stored strings: NIGHTLIFE is stored as "NightClub" and
    // DAYLIFE as "DayClub".
    public enum Category {

        UNDEFINED(""),

        NIGHTLIFE("NightClub"),

        DAYLIFE("DayClub"),

        RESTAURANTS("Restaurant"),

        OTHER("Other"),

        HIDDEN("Hidden");

        private String value;

        Category(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static Category parse(String source) {
            for (Category one : Category.values()) {
                if (one.getValue().equalsIgnoreCase(source)) {
                    return one;
                }
            }
            return UNDEFINED;
        }

        /**
         * Prints the stored string rather than the constant name, so NIGHTLIFE prints as NightClub
         * and UNDEFINED as an empty string.
         */
        @Override
        public String toString() {
            return getValue();
        }
    }

    // OTHER parses, but neither isReservationAvailable nor getReservationVenueId has a venue id
    // for it.
    public enum ReservationPartner {

        UNDEFINED(""),

        SEVENROOMS("SevenRooms"),

        OPENTABLE("OpenTable"),

        OTHER("Other");

        private String value;

        ReservationPartner(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static ReservationPartner parse(String source) {
            for (ReservationPartner one : ReservationPartner.values()) {
                if (one.getValue().equalsIgnoreCase(source)) {
                    return one;
                }
            }
            return UNDEFINED;
        }
    }

    public enum NightclubPayOption {

        UNDEFINED(""),

        BARTENDER_ONLY("BartenderOnly"),

        BARTENDER_OR_CARD("BartenderOrCard");

        private String value;

        NightclubPayOption(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Case-insensitive, so "bartenderonly" gives BARTENDER_ONLY; null or unmatched input gives
         * UNDEFINED.
         */
        public static NightclubPayOption parse(String source) {
            for (NightclubPayOption one : NightclubPayOption.values()) {
                if (one.getValue().equalsIgnoreCase(source)) {
                    return one;
                }
            }
            return UNDEFINED;
        }
    }
}
