/*
 * Maps a booking reply: the confirmation and offer confirmation numbers, party size, manage link,
 * and the time as raw text.
 */
package com.pribevel.sdk.services.reservations.opentable.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The response to a Reservation request
 * 
 */
public class RestaurantReservationResponse extends Response {
	
	@Expose
	@SerializedName("confirmation_number")
	private int confirmationNumber;

	@Expose
	@SerializedName("date_time")
	private String datetime;

	@Expose
	@SerializedName("party_size")
	private int partySize;

	/**
	 * Stays 0 when the JSON has no offer_confirmation_number, because Gson leaves an absent
	 * primitive field at its default.
	 */
	@Expose
	@SerializedName("offer_confirmation_number")
	private int offerConfirmationNumber;
	
	@Expose
	@SerializedName("manage_reservation_url")
	private String manageReservationUrl;
	
	public int getConfirmationNumber() {
		return confirmationNumber;
	}
	
	public String getDatetime() {
		return datetime;
	}
	
	public int getPartySize() {
		return partySize;
	}
	
	public int getOfferConfirmationNumber() {
		return offerConfirmationNumber;
	}
	
	public String getManageReservationUrl() {
		return manageReservationUrl;
	}

	@Override
	public String toString() {
		// Includes the inherited message through getMessage but leaves out the error field, so a
		// failed reply shows only its message here.
		return "RestaurantReservationResponse{" +
				"confirmationNumber=" + confirmationNumber +
				", message='" + getMessage() + '\'' +
				", datetime='" + datetime + '\'' +
				", partySize=" + partySize +
				", offerConfirmationNumber=" + offerConfirmationNumber +
				", manageReservationUrl='" + manageReservationUrl + '\'' +
				'}';
	}
}
