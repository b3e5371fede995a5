/*
 * A city entry stored by Vault, holding display, rewards, check-in and reservation settings as raw
 * text, boxed flags and boxed numbers. The flag, number and enum getters turn missing values into
 * defaults. Each enum's parse matches stored text against its constants ignoring case, so callers
 * need not handle the raw strings.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

public class City extends BaseObject {
    private static final String TAG = "City";

    protected String  name;

    protected Boolean international;

    protected String  checkInButtonType;

    protected Boolean eventImageSquare;

    protected String  label;

    protected String  homeScreenStyle;

    protected String  defaultEventsTab;

    protected Integer favoriteCode;

    protected Integer favoritesSortOrder;

    protected Boolean alcoholExcluded;

    protected Boolean rewardsProgramAvailable;

    protected String  rewardsProgramUnavailabilityPromptMessage;

    protected String  reservationPartner;

    protected String  sevenRoomsGroupId;

    /**
     * Not among the stored fields. It is set only by the full constructor or setLocation, so an
     * entry read from storage has a null location until setLocation runs.
     */
    protected LatLng location;

    public City() {
    }

    /**
     * Builds a city in code. Fields not passed, such as the rewards and alcohol flags, stay null
     * and fall back to their getters' defaults. A null style stores the default style's text,
     * while a null partner stores null, which getReservationPartner reads as UNDEFINED.
     */
    public City(String name, Boolean international, String label, LatLng location, int favCode, HomeScreenStyle homeScreenStyle, ReservationPartner partner, String sevenRoomsGroupId) {
        this.name = name;
        this.international = international;
        this.label = label;
        this.location = location;
        this.favoriteCode = favCode;
        this.homeScreenStyle = homeScreenStyle != null ? homeScreenStyle.getValue() : HomeScreenStyle.DEFAULT.getValue();
        this.reservationPartner = partner != null ? partner.getValue() : null;
        this.sevenRoomsGroupId = sevenRoomsGroupId;
    }

    public String getName() {
        return name;
    }

    public boolean isInternational() {
        return international != null ? international : false;
    }

    /**
     * International cities, and any city whose label is null or empty, show their name instead;
     * only a domestic city with a non-empty label shows that label.
     */
    public String getLabel() {
        return isInternational() || TextUtils.isEmpty(label) ? getName() : label;
    }

    /**
     * A missing value counts as available, the opposite of the other flags' false default.
     */
    public boolean isRewardsProgramAvailable() {
        return rewardsProgramAvailable != null ? rewardsProgramAvailable : true;
    }

    public String getRewardsProgramUnavailabilityPromptMessage() {
        return rewardsProgramUnavailabilityPromptMessage;
    }

    public boolean isAlcoholExcluded() {
        return alcoholExcluded != null ? alcoholExcluded : false;
    }

    public LatLng getLocation(){
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public enum DefaultEventsTab {
        UNDEFINED(""),
        ALL("All"),
        UPCOMING("Upcoming"),
        TONIGHT("Tonight");

        private String value;

        DefaultEventsTab(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Compares against each constant's text ignoring case; null matches nothing and falls to
         * UNDEFINED, while an empty string matches UNDEFINED directly.
         */
        public static DefaultEventsTab parse(String value) {
            for (DefaultEventsTab type : DefaultEventsTab.values()) {
                if (type.getValue().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return UNDEFINED;
        }
    }

    public DefaultEventsTab getDefaultEventsTab() {
        return DefaultEventsTab.parse(defaultEventsTab);
    }

    public enum HomeScreenStyle {
        DEFAULT("Default"),
        SINGLE_COLUMN("SingleColumn");

        private String value;

        HomeScreenStyle(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Unknown or null text yields DEFAULT, so getHomeScreenStyle never returns null.
         */
        public static HomeScreenStyle parse(String value) {
            for(HomeScreenStyle type : HomeScreenStyle.values()) {
                if (type.getValue().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return HomeScreenStyle.DEFAULT;
        }
    }

    public HomeScreenStyle getHomeScreenStyle() {
        return HomeScreenStyle.parse(homeScreenStyle);
    }

    public boolean isEventImageSquare() {
        return eventImageSquare != null ? eventImageSquare.booleanValue() : false;
    }

    /**
     * Returns -1 when the field is null; entries read from storage always have a number here.
     */
    public int getFavoriteCode() {
        return favoriteCode != null ? favoriteCode.intValue() : -1;
    }

    public int getFavoritesSortOrder() {
        return favoritesSortOrder != null ? favoritesSortOrder.intValue() : -1;
    }

    public enum CheckInButtonType {
        CHECK_IN_AND_PAY("CheckInAndPay"),
        CHECK_IN("CheckIn");

        private String value;

        CheckInButtonType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Unlike the other enums, unknown or null text yields null here; getCheckInButtonType
         * resolves that case.
         */
        public static CheckInButtonType parse(String value) {
            for (CheckInButtonType type : CheckInButtonType.values()) {
                if (type.getValue().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    public CheckInButtonType getCheckInButtonType() {
        CheckInButtonType type = CheckInButtonType.parse(checkInButtonType);

        // without an explicit type, international cities only check in
        return (type == null) ? isInternational() ? CheckInButtonType.CHECK_IN : CheckInButtonType.CHECK_IN_AND_PAY : type;
    }

    public enum Currency {
        USD("$"),
        GBP("£");

        private String value;

        Currency(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches the currency symbol, not a currency code.
         */
        public static Currency parse(String value) {
            for (Currency type : Currency.values()) {
                if (type.getValue().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Returns GBP only for an international city whose name equals london ignoring case; a
     * domestic city with that name still gets USD.
     */
    public Currency getCurrency() {
        return (this.isInternational() && "london".compareToIgnoreCase(getName()) == 0) ? Currency.GBP : Currency.USD;
    }

    public String getSevenRoomsGroupId() {
        return sevenRoomsGroupId;
    }

    public enum ReservationPartner {
        UNDEFINED(""),
        OPENTABLE("OpenTable"),
        SEVENROOMS("SevenRooms");

        private String value;

        ReservationPartner(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static ReservationPartner parse(String value) {
            for (ReservationPartner type : ReservationPartner.values()) {
                if (type.getValue().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return UNDEFINED;
        }
    }

    /**
     * parse falls back to UNDEFINED, so null or unrecognized text both give UNDEFINED.
     */
    public ReservationPartner getReservationPartner() {
        ReservationPartner partner = ReservationPartner.parse(reservationPartner);
        return (partner == null) ? ReservationPartner.UNDEFINED : partner;
    }

    /**
     * BaseObject's date-parsing warnings log this text to identify the entry.
     */
    @Override
    public String toString() {
        return "name: " + getName() + ", label: " + getLabel() + ", international: " + isInternational();
    }
}
