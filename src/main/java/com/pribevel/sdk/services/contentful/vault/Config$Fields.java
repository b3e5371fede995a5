/*
 * Exposes each Config field name as a string constant, one per FieldMeta entry in
 * Config$$ModelHelper, so callers can refer to fields without repeating the literal strings.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

/**
 * This class provides convenience access to the set of fields on Config.
 */
@SuppressWarnings("unused")
public final class Config$Fields extends BaseFields {

    /**
     * Values are the setName values, which are also the SQLite column names and the keys setField
     * matches, not the remote field ids.
     */
    public final static String LOYALTY_PROGRAM_DESCRIPTION = "loyaltyProgramDescription";
    public final static String LOYALTY_PROGRAM_DESCRIPTION_U_K = "loyaltyProgramDescriptionUK";
    public final static String GIFT_CARDS_BANNER_IMAGE = "giftCardsBannerImage";
    public final static String GIFT_CARDS_BANNER_URL = "giftCardsBannerUrl";
    public final static String GIFT_CARDS_BANNER_URL_EXTERNAL = "giftCardsBannerUrlExternal";
    public final static String GIFT_CARDS_BANNER_START_DATE = "giftCardsBannerStartDate";
    public final static String GIFT_CARDS_BANNER_END_DATE = "giftCardsBannerEndDate";
    /**
     * The remote id for this field is giftCardsBalanceCachingTime; only this name matches a column
     * or a setField branch.
     */
    public final static String GIFT_CARD_BALANCE_CACHE_VALIDITY_MINUTES = "giftCardBalanceCacheValidityMinutes";
    /**
     * The remote id ends in 2, but this constant holds the name without it, which is what setField
     * expects.
     */
    public final static String GIFT_CARDS_WALLET_ENABLED = "giftCardsWalletEnabled";
    public final static String VIP_RESERVATIONS_CODE = "vipReservationsCode";
    public final static String VIP_RESERVATIONS_MENU_GROUP_TITLE = "vipReservationsMenuGroupTitle";
    public final static String VIP_RESERVATIONS_MENU_ITEM_TITLE = "vipReservationsMenuItemTitle";
    public final static String VIP_RESERVATIONS_ACTION_URL = "vipReservationsActionUrl";
    public final static String PARTY_PASS_HEADER_IMAGE = "partyPassHeaderImage";
    public final static String PARTY_PASS_DISCLAIMER = "partyPassDisclaimer";
    public final static String TICKET_WALLET_LIVE_REFRESH_ALLOWED = "ticketWalletLiveRefreshAllowed";
    public final static String TICKET_VIDEO_URL = "ticketVideoUrl";
    public final static String TICKET_NON_GUEST_LIST_QR_CODE_OBSCURATION_THRESHOLD = "ticketNonGuestListQrCodeObscurationThreshold";
    public final static String TICKET_QR_CODE_OBSCURATION_THRESHOLD = "ticketQrCodeObscurationThreshold";
    /**
     * An asset link: setField accepts this name, but the table has no column for it, so it is
     * never read from a row.
     */
    public final static String TICKET_QR_CODE_OBSCURATION_IMAGE = "ticketQrCodeObscurationImage";
    public final static String BAR_CARD_TICKET_HEADER_IMAGE = "barCardTicketHeaderImage";
    public final static String PHONE_VERIFICATION_ENABLED = "phoneVerificationEnabled";
    public final static String LAS_VEGAS_PARTY_PASS_CALENDAR_ICON = "lasVegasPartyPassCalendarIcon";
    public final static String EVENT_DETAILS_LAS_VEGAS_PARTY_PASS_ICON = "eventDetailsLasVegasPartyPassIcon";
}
