/*
 * Holds string constants naming each Event field that Event$$ModelHelper handles, so callers can
 * refer to a field by name without typing the literal. Each value is the Java field name. That
 * name is also the key setField matches and, for fields with an SQLite type, the column name in
 * the locale tables.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class Event$Fields extends BaseFields {
  public static final String ID = "id";
  public static final String CATEGORY = "category";
  public static final String NAME = "name";
  public static final String VENUE = "venue";
  public static final String START_TIME = "startTime";
  public static final String END_TIME = "endTime";
  public static final String DAYS_OF_WEEK = "daysOfWeek";
  public static final String DESCRIPTION = "description";
  public static final String SUB_COPY = "subCopy";
  public static final String CAROUSEL_IMAGE = "carouselImage";
  public static final String GALLERY = "gallery";
  public static final String VIDEO_LINK = "videoLink";
  /**
   * The value is "artist", not the remote id "artistFilter" given to the FieldMeta.
   */
  public static final String ARTIST = "artist";
  public static final String HOLIDAYS = "holidays";
  public static final String RANK = "rank";
  public static final String TAGS = "tags";
  public static final String SHARE_LINK = "shareLink";
  public static final String PRICE = "price";
  public static final String CTA1_TITLE = "cta1Title";
  public static final String CTA1_LINK = "cta1Link";
  public static final String CTA1_LINK_TARGET_EXTERNAL = "cta1LinkTargetExternal";
  public static final String CTA2_TITLE = "cta2Title";
  public static final String CTA2_LINK = "cta2Link";
  public static final String CTA2_LINK_TARGET_EXTERNAL = "cta2LinkTargetExternal";
  public static final String CTA3_TITLE = "cta3Title";
  public static final String CTA3_LINK = "cta3Link";
  public static final String CTA3_LINK_TARGET_EXTERNAL = "cta3LinkTargetExternal";
  public static final String EXCLUSION_DATES = "exclusionDates";
  public static final String TICKET_HEADER = "ticketHeader";
  public static final String BAR_CARD_VALUE = "barCardValue";
  /**
   * Matches the Java field and column name. The remote id given to the FieldMeta is
   * "ticketQrCodeObscuration".
   */
  public static final String TICKET_QR_CODE_OBSCURATION_ENABLED = "ticketQrCodeObscurationEnabled";
  public static final String HIDE_FROM_GRID = "hideFromGrid";
}
