/*
 * Adds the id of one venue to an availability inquiry. The inherited constructor still rounds the
 * time down to a 15-minute mark and caps each minute window at 180, so the getters may return
 * values other than those passed in.
 */
package com.pribevel.sdk.services.reservations.opentable.requests;

import java.util.Date;

public class RestaurantReservationAvailabilityInquiry extends ReservationAvailabilityInquiry {
	private static final String TAG = "ReservationAvailInq";
	private int venueId;

	public RestaurantReservationAvailabilityInquiry(int venueId, Date datetime, int partySize, int forwardMinutes, int backwardMinutes, String requireAttributes, boolean includeExperiences, boolean includeCreditCardResults) {
		super(datetime, partySize, forwardMinutes, backwardMinutes, requireAttributes, includeExperiences, includeCreditCardResults);
		this.venueId = venueId;
	}

	public int getVenueId() {
		return venueId;
	}

}
