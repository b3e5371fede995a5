/*
 * Holds the Venue field names as string constants, each equal to a key that setField accepts, so
 * callers can name a field without repeating the literal. The scalar ones also equal the column
 * names in the locale tables.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class Venue$Fields extends BaseFields {
    public static final String NAME = "name";
    /**
     * Equals the column name and setField key id, not the content field id storeId, so using
     * storeId instead would match neither.
     */
    public static final String ID = "id";
    /**
     * Link and asset fields such as this one, gallery, menus, carouselImage, venueHours, the
     * rewards fields, payScreenImage and ticketing have no column in the locale tables. Their
     * names match only setField keys.
     */
    public static final String CONTACT_INFO = "contactInfo";
    public static final String GALLERY = "gallery";
    public static final String TAGS = "tags";
    public static final String SEVEN_ROOMS_EVENT_WIDGET_ENABLED = "sevenRoomsEventWidgetEnabled";
    public static final String SEVEN_ROOMS_VENUE_ID = "sevenRoomsVenueId";
    public static final String SEVEN_ROOMS_RESERVATION_START_TIME = "sevenRoomsReservationStartTime";
    public static final String SEVEN_ROOMS_RESERVATION_END_TIME = "sevenRoomsReservationEndTime";
    public static final String CATEGORIES = "categories";
    public static final String TYPE = "type";
    public static final String ABOUT = "about";
    public static final String RESERVATION_PARTNER = "reservationPartner";
    public static final String RESERVATION_LINK = "reservationLink";
    public static final String RESERVATION_LINK_TARGET_EXTERNAL = "reservationLinkTargetExternal";
    public static final String MENUS = "menus";
    public static final String PAYTRONIX_STORE_ID = "paytronixStoreId";
    public static final String OPEN_TABLE_VENUE_ID = "openTableVenueId";
    public static final String OPEN_TABLE_REQUIRED_ATTRIBUTES = "openTableRequiredAttributes";
    public static final String CAROUSEL_IMAGE = "carouselImage";
    public static final String DELIVERY_LINK = "deliveryLink";
    public static final String CATERING_LINK = "cateringLink";
    public static final String TICKET_LINK = "ticketLink";
    public static final String TICKET_LINK_TARGET_EXTERNAL = "ticketLinkTargetExternal";
    public static final String VENUE_HOURS = "venueHours";
    public static final String RANK = "rank";
    public static final String MENU_LINK = "menuLink";
    public static final String GIFT_CARD = "giftCard";
    public static final String DELIVERY_CTA_TITLE = "deliveryCtaTitle";
    public static final String MAKE_RESERVATION_CTA_TITLE = "makeReservationCtaTitle";
    public static final String REWARDS_FLOW_REF = "rewardsFlowRef";
    public static final String REWARDS_FLOW_SCHEDULE = "rewardsFlowSchedule";
    public static final String CAROUSEL_TAG = "carouselTag";
    public static final String ROOAM_VENUE_ID = "rooamVenueId";
    public static final String VIDEO_LINK = "videoLink";
    public static final String PAY_SCREEN_IMAGE = "payScreenImage";
    public static final String MOBILE_PAY_ONLY = "mobilePayOnly";
    public static final String NIGHTCLUB_PAY_OPTION = "nightclubPayOption";
    public static final String NOTIFICATION = "notification";
    public static final String TICKETING = "ticketing";
}
