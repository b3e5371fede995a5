/*
 * Field names of NowTrending as constants. VIDEO_URL holds the local name videoUrl, which setField
 * matches, not the remote id videoLink.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class NowTrending$Fields extends BaseFields {

    public static final String TITLE = "title";
    public static final String VIDEO_URL = "videoUrl";
    public static final String IMAGE = "image";
    public static final String CITY = "city";
    public static final String RANK = "rank";
    public static final String CTA_LINK = "ctaLink";
    public static final String CTA_LINK_TARGET_EXTERNAL = "ctaLinkTargetExternal";

}
