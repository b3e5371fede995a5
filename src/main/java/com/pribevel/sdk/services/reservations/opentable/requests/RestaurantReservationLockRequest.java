/*
 * Holds the fields Gson writes to hold a slot at one venue, keeping the time as text rather than a
 * Date.
 */
package com.pribevel.sdk.services.reservations.opentable.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RestaurantReservationLockRequest {
	public RestaurantReservationLockRequest(int venueId, int partySize, Date date, String reservationAttribute) {
		this.venueId = venueId;
		this.partySize = partySize;
		// Formats the time as yyyy-MM-dd'T'HH:mm in the US locale and the default time zone.
		// Seconds are dropped and there is no 15-minute rounding here. A null date gives an empty
		// string rather than null.
		this.datetime = RestaurantReservationAvailabilityInquiry.formatDateTime(date);
		this.reservationAttribute = reservationAttribute;
	}

	@Expose
	@SerializedName("restaurant_id")
	private int venueId;

	@Expose
	@SerializedName("party_size")
	private int partySize;

	@Expose
	@SerializedName("date_time")
	private String datetime;

	@Expose
	@SerializedName("reservation_attribute")
	private String reservationAttribute;

	public int getVenueId() {
		return venueId;
	}

	public int getPartySize() {
		return partySize;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getReservationAttribute() {
		return reservationAttribute;
	}

}
