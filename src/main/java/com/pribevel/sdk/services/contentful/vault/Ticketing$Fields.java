/*
 * Constants for the ticketing field names used as setField keys and table columns.
 * TICKET_VIDEO_URL and TICKET_QR_CODE_OBSCURATION_ENABLED hold the names, which differ from the
 * ids ticketVideoLink and ticketQrCodeObscuration in the model helper's field list.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

/** Helper class for switching on field names. */
public final class Ticketing$Fields extends BaseFields {
  public static final String LABEL = "label";
  public static final String TICKET_SAUCE_VENUE_ID = "ticketSauceVenueId";
  public static final String TICKET_HEADER = "ticketHeader";
  public static final String TRANSFER_DISABLED = "transferDisabled";
  public static final String TICKET_VIDEO_URL = "ticketVideoUrl";
  public static final String BAR_CARD_VALUE = "barCardValue";
  public static final String BAR_CARD_ACTIVATION_TIME_THRESHOLD = "barCardActivationTimeThreshold";
  public static final String TICKET_QR_CODE_OBSCURATION_ENABLED = "ticketQrCodeObscurationEnabled";
  public static final String SPONSOR_TICKET_TIER_NAME = "sponsorTicketTierName";
  public static final String SPONSOR_TICKET_HEADER = "sponsorTicketHeader";
}
