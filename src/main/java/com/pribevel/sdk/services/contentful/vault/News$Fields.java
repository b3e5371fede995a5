/*
 * Holds the field names of News as constants, one per field, so callers can name a field without a
 * bare string. Each value equals the name used in the News model helper's field list and setField.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class News$Fields extends BaseFields {

    public static final String HEADLINE = "headline";
    public static final String SUBHEADLINE = "subheadline";
    public static final String PARAGRAPH = "paragraph";
    public static final String IMAGE = "image";
    public static final String CITIES = "cities";
    public static final String RANK = "rank";
    public static final String CTA_TITLE = "ctaTitle";
    public static final String CTA_LINK = "ctaLink";
    public static final String CTA_LINK_TARGET_EXTERNAL = "ctaLinkTargetExternal";
    public static final String EXPIRY_DATE = "expiryDate";
    public static final String DISPLAY_DATE = "displayDate";

}
