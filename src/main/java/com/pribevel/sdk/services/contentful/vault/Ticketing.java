/*
 * Model for a ticketing entry, filled by its model helper through setField or fromCursor. The
 * getters return fields as stored, except the two flag getters, which read null as false.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;
import com.contentful.vault.ContentType;
import com.contentful.vault.Field;

@ContentType("ticketing")
public class Ticketing extends BaseObject {
    private static final String TAG = Ticketing.class.getSimpleName();

    protected @Field String label;
    protected @Field String ticketSauceVenueId;
    protected @Field Asset ticketHeader;
    protected @Field Boolean transferDisabled;
    protected @Field String ticketVideoUrl;
    protected @Field Integer barCardValue;
    protected @Field Integer barCardActivationTimeThreshold;
    protected @Field Boolean ticketQrCodeObscurationEnabled;

    // Sponsor ticket tier fields
    protected @Field String sponsorTicketTierName;
    /**
     * Like ticketHeader, this field has no table column, so it is set only through setField and
     * stays null on entries read from a row.
     */
    protected @Field Asset sponsorTicketHeader;

    public String getLabel(){ return label;}

    public String getTicketSauceVenueId() { return ticketSauceVenueId; }

    public Asset getTicketHeader() { return ticketHeader; };

    /**
     * Returns a boxed Boolean that is never null, because a null transferDisabled becomes false.
     */
    public Boolean isTransferDisabled(){
        if(transferDisabled != null)
            return transferDisabled;

        return false;
    }

    public String getTicketVideoUrl() { return ticketVideoUrl; }

    /**
     * May be null when setField was given null; entries read through fromCursor always carry a
     * number.
     */
    public Integer getBarCardValue() {
        return barCardValue;
    }

    public Integer getBarCardActivationTimeThreshold() {
        return barCardActivationTimeThreshold;
    }

    /**
     * A null flag, as left by setField given null, reads as false.
     */
    public boolean isTicketQrCodeObscurationEnabled() {
        if (ticketQrCodeObscurationEnabled != null) {
            return ticketQrCodeObscurationEnabled;
        }

        return false;
    }

    public Asset getSponsorTicketHeader() { return sponsorTicketHeader; };

    public String getSponsorTicketTierName() { return sponsorTicketTierName; }
}
