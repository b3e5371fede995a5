/*
 * Field names of Promotion as constants, one per field in the model helper's list. Each value is
 * the name setField matches, so ID is the content field id, not the remote_id column.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class Promotion$Fields extends BaseFields {

    public static final String ID = "id";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String BANNER_IMAGE = "bannerImage";
    public static final String RANK = "rank";
    public static final String TAGS = "tags";
    public static final String PROMOTION_LINK = "promotionLink";
    public static final String CITIES = "cities";
    public static final String CATEGORY = "category";

}
