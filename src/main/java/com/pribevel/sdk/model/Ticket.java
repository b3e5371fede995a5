/*
 * Gathers what one ticket carries: order and redemption state, event time and place, optional
 * bar-card data, QR obscuration settings, transfer flags and the holder's contact details. Values
 * arrive through the constructor or through Gson and are read through getters, many of which turn
 * a missing boxed value into a fixed default. The composite getters build display strings from the
 * parts and skip any part that is empty. The hour helpers measure the start time against the
 * current clock.
 */
package com.pribevel.sdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.contentful.vault.QrCodeObscuration;
import com.pribevel.sdk.services.profile.tao.model.TicketBarCard;

import java.util.Date;

public class Ticket extends BaseItem {

    @Expose
    @SerializedName(value = "ticketCategory")
    private String ticketCategory;

    @Expose
    @SerializedName(value = "number")
    private int number;

    @Expose
    @SerializedName(value = "sortOrder")
    private int sortOrder;

    @Expose
    @SerializedName("ticketTypeName")
    private String ticketTypeName;

    /**
     * Can still be null after Gson reads a ticket without this key, which is why getTicketCategory
     * checks again.
     */
    @Expose
    @SerializedName("category")
    private TicketCategory category;

    @Expose
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("redeemed")
    private boolean redeemed;

    @Expose
    @SerializedName("barCard")
    private TicketBarCard barCard;

    /**
     * This and the other Integer and Boolean fields are boxed so that a key missing from JSON
     * stays null, and each getter then supplies its own default.
     */
    @Expose
    @SerializedName("barCardFutureBalance")
    private Integer barCardFutureBalance;

    @Expose
    @SerializedName("barCardActivationTimeThreshold")
    private Integer barCardActivationTimeThreshold;

    @Expose
    @SerializedName("qrCodeObscurationEnabled")
    private Boolean qrCodeObscurationEnabled;

    private Integer qrCodeGuestListObscurationThreshold;

    @Expose
    private Integer qrCodeObscurationThreshold;

    @Expose
    @SerializedName("qrCodeObscurationImageUrl")
    private String qrCodeObscurationImageUrl;

    @Expose
    @SerializedName("eventId")
    private String eventId;

    @Expose
    @SerializedName("eventName")
    private String eventName;

    @Expose
    @SerializedName("start")
    private Date start;

    @Expose
    @SerializedName("end")
    private Date end;

    @Expose
    @SerializedName("timezone")
    private String timezone;

    @Expose
    @SerializedName("venueId")
    private String venueId;

    @Expose
    @SerializedName("venueName")
    private String venueName;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("address2")
    private String address2;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("state")
    private String state;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("postalCode")
    private String postalCode;

    @Expose
    @SerializedName("flyerUrl")
    private String flyerUrl;

    @Expose
    @SerializedName("headerImageUrl")
    private String headerImageUrl;

    @Expose
    @SerializedName("barCardTicketHeaderImageUrl")
    private String barCardTicketHeaderImageUrl;

    @Expose
    @SerializedName("partyPassDisclaimer")
    private String partyPassDisclaimer;

    @Expose
    @SerializedName("digitalBarTabAvailable")
    private Boolean digitalBarTabAvailable;

    @Expose
    @SerializedName("transferEnabled")
    private Boolean transferEnabled;

    @Expose
    @SerializedName("futureTransferAllowed")
    private Boolean futureTransferAllowed;

    @Expose
    @SerializedName(value = "videoUrl")
    private String videoUrl;

    @Expose
    @SerializedName(value = "promoterName")
    private String promoterName;

    @Expose
    @SerializedName(value = "firstName")
    private String firstName;

    @Expose
    @SerializedName(value = "lastName")
    private String lastName;

    @Expose
    @SerializedName(value = "email")
    private String email;

    @Expose
    @SerializedName(value = "phone")
    private String phone;

    /**
     * qrCodeObscuration must be non-null because its getters are called directly, and its image
     * URL is copied only when an image is present. A null category is replaced by the shared
     * TicketCategory.def.
     */
    public Ticket(String id, int number, int sortOrder, String ticketTypeName, TicketCategory category, String orderId, boolean redeemed, TicketBarCard barCard, Integer barCardFutureBalance, Integer barCardActivationTimeThreshold, QrCodeObscuration qrCodeObscuration, String eventId, String eventName, Date start, Date end, String timezone, String venueId, String venueName, String address, String address2, String city, String state, String country, String postalCode, String flyerUrl, String headerImageUrl, String barCardTicketHeaderImageUrl, String partyPassDisclaimer, Boolean digitalBarTabAvailable, Boolean transferEnabled, Boolean futureTransferAllowed, String videoUrl, String promoterName, String firstName, String lastName, String email, String phone) {
        super(id);
        this.number = number;
        this.sortOrder = sortOrder;
        this.ticketTypeName = ticketTypeName;
        this.category = category == null ? TicketCategory.def : category;
        this.orderId = orderId;
        this.redeemed = redeemed;
        this.barCard = barCard;
        this.barCardFutureBalance = barCardFutureBalance;
        this.barCardActivationTimeThreshold = barCardActivationTimeThreshold;
        qrCodeObscurationEnabled = qrCodeObscuration.isEnabled();
        qrCodeGuestListObscurationThreshold = qrCodeObscuration.getGuestListThreshold();
        qrCodeObscurationThreshold = qrCodeObscuration.getThreshold();
        qrCodeObscurationImageUrl = qrCodeObscuration.getImage() != null ? qrCodeObscuration.getImage().url() : null;
        this.eventId = eventId;
        this.eventName = eventName;
        this.start = start;
        this.end = end;
        this.timezone = timezone;
        this.venueId = venueId;
        this.venueName = venueName;
        this.address = address;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.country = country;
        this.postalCode = postalCode;
        this.flyerUrl = flyerUrl;
        this.headerImageUrl = headerImageUrl;
        this.barCardTicketHeaderImageUrl = barCardTicketHeaderImageUrl;
        this.partyPassDisclaimer = partyPassDisclaimer;
        this.digitalBarTabAvailable = digitalBarTabAvailable;
        this.transferEnabled = transferEnabled;
        this.futureTransferAllowed = futureTransferAllowed;
        this.videoUrl = videoUrl;
        this.promoterName = promoterName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
    }

    public int getNumber() {
        return number;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTicketTypeName() {
        return ticketTypeName;
    }

    /**
     * Ticket has no no-argument constructor, so Gson creates it without running any constructor,
     * and the constructor's null fallback has to be repeated here.
     */
    public TicketCategory getTicketCategory() {
        return category != null ? category : TicketCategory.def;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isRedeemed() {
        return redeemed;
    }

    public TicketBarCard getBarCard() {
        return barCard;
    }

    public Integer getBarCardFutureBalance() {
        return barCardFutureBalance;
    }

    /**
     * Falls back to 24 when no value was provided.
     */
    public int getBarCardActivationTimeThreshold() {
        return barCardActivationTimeThreshold != null ? barCardActivationTimeThreshold : 24;
    }

    /**
     * A missing value reads as false, while each of the two thresholds below falls back to 2.
     */
    public boolean getQrCodeObscurationEnabled() {
        return this.qrCodeObscurationEnabled != null ? this.qrCodeObscurationEnabled : false;
    }

    public Integer getQrCodeObscurationThreshold() {
        return qrCodeObscurationThreshold != null ? qrCodeObscurationThreshold : 2;
    }

    public Integer getQrCodeGuestListObscurationThreshold() {
        return qrCodeGuestListObscurationThreshold != null ? qrCodeGuestListObscurationThreshold : 2;
    }

    public String getQrCodeObscurationImageUrl() {
        return this.qrCodeObscurationImageUrl;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getVenueId() {
        return venueId;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress2() {
        return address2;
    }

    /**
     * Joins the two address lines with one space and skips empty ones. "1 Main St" and "Suite 4"
     * give "1 Main St Suite 4", and the first line alone gives "1 Main St" once trim drops the
     * trailing space.
     */
    public String getFullAddress() {
        StringBuffer buffer = new StringBuffer();

        if (!TextUtils.isEmpty(getAddress()))
            buffer.append(getAddress()).append(" ");

        if (!TextUtils.isEmpty(getAddress2()))
            buffer.append(getAddress2());

        return buffer.toString().trim();
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * City "Austin", state "TX" and code "78701" give "Austin, TX 78701", and a missing state
     * gives "Austin, 78701". A city alone gives "Austin,", since trim removes only the trailing
     * space.
     */
    public String getCityStatePostalCode() {
        StringBuffer buffer = new StringBuffer();

        if (!TextUtils.isEmpty(getCity()))
            buffer.append(getCity()).append(", ");

        if (!TextUtils.isEmpty(getState()))
            buffer.append(getState()).append(" ");

        if (!TextUtils.isEmpty(getPostalCode()))
            buffer.append(getPostalCode());

        return buffer.toString().trim();
    }

    public String getFlyerUrl() {
        return flyerUrl;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public String getBarCardTicketHeaderImageUrl() {
        return barCardTicketHeaderImageUrl;
    }

    public String getPartyPassDisclaimer() {
        return partyPassDisclaimer;
    }

    public boolean isDigitalBarTabAvailable() {
        return digitalBarTabAvailable != null ? digitalBarTabAvailable : false;
    }

    /**
     * Unlike the other flags, a missing value defaults to true here.
     */
    public Boolean isTransferEnabled() {
        return transferEnabled != null ? transferEnabled : true;
    }

    /**
     * A missing value means false.
     */
    public Boolean isFutureTransferAllowed() {
        return futureTransferAllowed != null ? futureTransferAllowed : false;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Compares ignoring case, and returns false when either address is null.
     */
    public boolean isOwner(String email) {
        return email != null && getEmail() != null && getEmail().equalsIgnoreCase(email);
    }

    public String getPromoterName() {
        return promoterName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Follows the same joining rule as getFullAddress, first name then last name.
     */
    public String getFullName() {
        StringBuffer buffer = new StringBuffer();

        if (!TextUtils.isEmpty(getFirstName()))
            buffer.append(getFirstName()).append(" ");

        if (!TextUtils.isEmpty(getLastName()))
            buffer.append(getLastName());

        return buffer.toString().trim();
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Whole hours from now until start, truncated toward zero by integer division: 90 minutes
     * ahead gives 1, 30 minutes past gives 0 and 90 minutes past gives -1. Returns null when no
     * start is set.
     */
    public Integer getHoursTillStart() {
        if(getStart() == null)
            return null;
        return (int) ((getStart().getTime() - new Date().getTime()) / (60 * 60 * 1000));
    }

    /**
     * The same gap as a fraction, divided in float precision and then widened to double: 90
     * minutes ahead gives 1.5, and 45 minutes past gives -0.75.
     */
    public Double getHoursTillStartDecimal() {
        if(getStart() == null)
            return null;
        return (double) ((getStart().getTime() - new Date().getTime()) / ((float)60 * 60 * 1000));
    }

    @Override
    public String toString() {
        // Shows only the id kept by BaseItem.
        return "Ticket: " + getId();
    }
}
