package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

/**
 * Field names as plain strings, equal to the names in the FieldMeta list, for use in queries.
 * CITY is an entry link and gets no column.
 */
public final class ContactInfo$Fields extends BaseFields {
  public static final String ADDRESS1 = "address1";

  public static final String ADDRESS2 = "address2";

  public static final String STATE_PROVINCE = "stateProvince";

  public static final String COUNTRY = "country";

  public static final String POSTAL_CODE = "postalCode";

  public static final String CITY = "city";

  public static final String LOCATION = "location";

  public static final String TIMEZONE = "timezone";

  public static final String EMAIL = "email";

  public static final String PHONE_NUMBER = "phoneNumber";

  public static final String WEBSITE = "website";

  public static final String FACEBOOK = "facebook";

  public static final String INSTAGRAM = "instagram";

  public static final String TIKTOK = "tiktok";
}
