/*
 * Models one profile notification as Gson maps it from JSON: a numeric code that also serves as
 * the item id, a message, sender and context descriptors, and a read flag. The message can hold a
 * text part and a link part divided by pipe characters. getMessageText and getMessageLink both
 * split it through getMessageToken and take the first or second non-blank piece. The type
 * constants list known values for the String type fields, which keep whatever value arrives.
 */
package com.pribevel.sdk.services.notifications.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.model.BaseItem;

import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

public class Notification extends BaseItem {

    /**
     * Only its characters matter: getMessageToken puts them inside a regex character class, so
     * each single pipe is a split point. The empty piece between two adjacent pipes is then
     * dropped by the blank filter.
     */
    private static final String MESSAGE_TEXT_LINK_SEPARATOR = "||";

    /**
     * Known values for sourceType, and below for messageType and contextType; those fields are
     * plain Strings, so values outside these sets are stored unchanged.
     */
    public static final String SOURCE_TYPE_CAMPAIGN = "CAMPAIGN";
    public static final String SOURCE_TYPE_USER = "USER";
    public static final String SOURCE_TYPE_MERCHANT = "MERCHANT";
    public static final String SOURCE_TYPE_SYSTEM = "SYSTEM";
    public static final String SOURCE_TYPE_SOCIAL_GROUP = "SOCIAL_GROUP";

    public static final String MESSAGE_TYPE_USER_REQUESTS_JOIN = "USER_REQUESTS_JOIN";
    public static final String MESSAGE_TYPE_REQUEST_CANCELLED = "REQUEST_CANCELLED";
    public static final String MESSAGE_TYPE_USER_REJECTS_INVITATION = "USER_REJECTS_INVITATION";
    public static final String MESSAGE_TYPE_INVITATION_CANCELLED = "INVITATION_CANCELLED";
    public static final String MESSAGE_TYPE_USER_ACCEPTS_INVITATION = "USER_ACCEPTS_INVITATION";
    public static final String MESSAGE_TYPE_MEMBER_REMOVED = "MEMBER_REMOVED";
    public static final String MESSAGE_TYPE_GIFT_RECEIVED = "GIFT_RECEIVED";
    public static final String MESSAGE_TYPE_GIFT_ACCEPTED = "GIFT_ACCEPTED";
    public static final String MESSAGE_TYPE_GIFT_RETURNED = "GIFT_RETURNED";
    public static final String MESSAGE_TYPE_GIFT_REJECTED = "GIFT_REJECTED";
    public static final String MESSAGE_TYPE_CHALLENGE_COMPLETED = "CHALLENGE_COMPLETED";
    public static final String MESSAGE_TYPE_REWARD_EXPIRING = "REWARD_EXPIRING";
    public static final String MESSAGE_TYPE_CHALLENGE_EXPIRING = "CHALLENGE_EXPIRING";
    public static final String MESSAGE_TYPE_CHALLENGE_EXPIRED = "CHALLENGE_EXPIRED";
    public static final String MESSAGE_TYPE_CHALLENGE_ENTERED = "CHALLENGE_ENTERED";
    public static final String MESSAGE_TYPE_MEMBER_LEAVES = "MEMBER_LEAVES";
    public static final String MESSAGE_TYPE_GROUP_ACCEPTS_REQUEST = "GROUP_ACCEPTS_REQUEST";
    public static final String MESSAGE_TYPE_GROUP_REJECTS_REQUEST = "GROUP_REJECTS_REQUEST";
    public static final String MESSAGE_TYPE_GROUP_EARNED_POINTS = "GROUP_EARNED_POINTS";
    public static final String MESSAGE_TYPE_CHALLENGE_ELIGIBLE = "CHALLENGE_ELIGIBLE";
    public static final String MESSAGE_TYPE_GROUP_INVITES_USER = "GROUP_INVITES_USER";

    public static final String CONTEXT_TYPE_SOCIAL_GROUP_CODE = "SOCIAL_GROUP_CODE";
    public static final String CONTEXT_TYPE_TIER_CODE = "TIER_CODE";
    public static final String CONTEXT_TYPE_MEMBER_CODE = "MEMBER_CODE";
    public static final String CONTEXT_TYPE_WALLET_CODE = "WALLET_CODE";
    public static final String CONTEXT_TYPE_GIFT_CODE = "GIFT_CODE";
    public static final String CONTEXT_TYPE_INVITATION_CODE = "INVITATION_CODE";
    public static final String CONTEXT_TYPE_CARD_NUMBER = "CARD_NUMBER";
    public static final String CONTEXT_TYPE_CHALLENGE_OCCURRENCE_CODE = "CHALLENGE_OCCURRENCE_CODE";
    public static final String CONTEXT_TYPE_SAL_ORDER_CODE = "SAL_ORDER_CODE";
    public static final String CONTEXT_TYPE_PERK_CODE = "PERK_CODE";
    public static final String CONTEXT_TYPE_USER_CODE = "USER_CODE";
    public static final String CONTEXT_TYPE_ACCOUNT_CODE = "ACCOUNT_CODE";
    public static final String CONTEXT_TYPE_CARD_TEMPLATE_CODE = "CARD_TEMPLATE_CODE";
    public static final String CONTEXT_TYPE_STORE_CODE = "STORE_CODE";
    public static final String CONTEXT_TYPE_CHALLENGE_CODE = "CHALLENGE_CODE";

    /**
     * Starts at construction time, so an instance made through the no-argument constructor keeps
     * that moment, not null, when its JSON has no "date".
     */
    @SerializedName("date")
    @Expose
    private Date date = new Date();

    /**
     * Numeric id; getId reports it as a decimal string, and it stays 0 when neither the
     * constructor nor JSON sets it.
     */
    @SerializedName("code")
    @Expose
    private long code;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("messageType")
    @Expose
    private String messageType;

    @SerializedName("sourceType")
    @Expose
    private String sourceType;

    @SerializedName("senderName")
    @Expose
    private String senderName;

    @SerializedName("senderAvatarCode")
    @Expose
    private String senderAvatarCode;


    @SerializedName("contextType")
    @Expose
    private String contextType;

    @SerializedName("contextCode")
    @Expose
    private String contextCode;

    @SerializedName("contextLabel")
    @Expose
    private String contextLabel;

    @SerializedName("contextDescription")
    @Expose
    private String contextDescription;

    @SerializedName("contextImageCode")
    @Expose
    private String contextImageCode;

    @SerializedName("contextLink")
    @Expose
    private String contextLink;

    @SerializedName("contextLinkLabel")
    @Expose
    private String contextLinkLabel;

    @SerializedName("pullImageLink")
    @Expose
    private String pullImageLink;

    @SerializedName("read")
    @Expose
    private boolean read;

    public Notification() {
    }

    /**
     * Hands the code in decimal form to BaseItem as well as storing it, so both id views agree,
     * e.g. code 42 gives "42".
     */
    public Notification(long code, String message) {
        super(String.valueOf(code));
        this.code = code;
        this.message = message;
    }

    /**
     * Derived from code on every call rather than from what BaseItem holds, so the id follows a
     * code filled in by JSON mapping.
     */
    @Override
    public String getId() {
        return String.valueOf(code);
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Falls back to the raw message when no non-blank token exists. For example, "text||link"
     * gives "text", while "||" or "   " is returned unchanged and a null message stays null.
     */
    public String getMessageText() {
        String text = getMessageToken(0);
        return text != null ? text : message;
    }

    /**
     * Second non-blank token, e.g. "Hi||open" gives "open"; null when the message has fewer than
     * two tokens or is null.
     */
    public String getMessageLink() {
        return getMessageToken(1);
    }

    /**
     * Splits the message at every pipe, drops pieces that are empty or whitespace, and returns the
     * piece at index without trimming, so "Hi ||open" gives "Hi " at 0. A null message or an index
     * past the list throws inside the try and becomes null.
     */
    private String getMessageToken(int index) {
        try {
            return Arrays.stream(message.split(String.format("[\\%s]", MESSAGE_TEXT_LINK_SEPARATOR)))
                    .filter(s -> !s.trim().isEmpty())
                    .collect(Collectors.toList())
                    .get(index);
        } catch (Exception e) {
            // no message or no token at this index
        }
        return null;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderAvatarCode() {
        return senderAvatarCode;
    }

    public String getContextType() {
        return contextType;
    }

    public String getContextCode() {
        return contextCode;
    }

    public String getContextLabel() {
        return contextLabel;
    }

    public String getContextDescription() {
        return contextDescription;
    }

    public String getContextImageCode() {
        return contextImageCode;
    }

    public String getContextLink() {
        return contextLink;
    }

    public String getContextLinkLabel() {
        return contextLinkLabel;
    }

    public Date getDate() {
        return date;
    }

    public String getPullImageLink() {
        return pullImageLink;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    /**
     * Changes only this instance's flag, which is what the "read" field carries if the object is
     * serialized again.
     */
    @Override
    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Returns the raw message, including any pipe-separated link part, and null when no message
     * was set.
     */
    @Override
    public String toString() {
        return getMessage();
    }

}
