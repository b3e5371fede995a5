/*
 * Holds one landing page as filled by its model helper. Getters resolve defaults: the action type
 * falls back on whether a code is set, and a missing external flag counts as true.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;

public class LandingPage extends BaseObject {
    private static final String TAG = "LandingPage";

    protected String id;

    protected String title;

    protected Asset landingImage;

    protected Asset successImage;

    protected Integer code;

    protected String landingActionType;

    protected String actionLink;

    protected Boolean actionLinkExternal;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Asset getLandingImage() {
        return landingImage;
    }

    public Asset getSuccessImage() {
        return successImage;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Uses the stored type when it parses. Otherwise a non-null code gives CODE and a null code
     * gives LINK, so "link" returns LINK, while a null type with code 42 returns CODE.
     */
    public LandingActionType getLandingActionType() {
        LandingActionType lat = LandingActionType.parse(landingActionType);
        if (lat == null) { //default if not specified
            if (code != null)
                return LandingActionType.CODE;
            return LandingActionType.LINK;
        }
        return lat;
    }

    public String getActionLink() {
        return actionLink;
    }

    public boolean isActionLinkExternal() {
        // Defaults to true when unset, the opposite of the home items' CTA flags.
        return actionLinkExternal != null ? actionLinkExternal : true;
    }

    public enum LandingActionType {
        CODE("Code"), LINK("Link");

        private String value;

        LandingActionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches ignoring case, so "code" and "CODE" both give CODE. A null or unknown value
         * matches nothing and returns null, because equalsIgnoreCase is false for null.
         */
        public static LandingActionType parse(String value) {
            for (LandingActionType at : LandingActionType.values()) {
                if (at.getValue().equalsIgnoreCase(value)) {
                    return at;
                }
            }
            return null;
        }
    }
}
