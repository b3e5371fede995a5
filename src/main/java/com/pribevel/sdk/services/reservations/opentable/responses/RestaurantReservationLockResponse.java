/*
 * Reads the expiry time and the reservation token returned when a slot is held.
 */
package com.pribevel.sdk.services.reservations.opentable.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.reservations.opentable.requests.RestaurantReservationAvailabilityInquiry;

import java.util.Date;

/**
 * The response to a lock request
 *
 */
public class RestaurantReservationLockResponse extends Response {
	@Expose
	@SerializedName("expires_at")
	private String datetime;

	@Expose
	@SerializedName("reservation_token")
	private String reservationToken;

	/**
	 * Parses expires_at on each call with the shared minute-precision pattern. It returns null
	 * when the text is missing, empty or unparseable.
	 */
	public Date getDatetime() {
		return RestaurantReservationAvailabilityInquiry.parseDateTime(datetime);
	}

	public String getDatetimeString() {
		return datetime;
	}

	public String getReservationToken() {
		return reservationToken;
	}
}
