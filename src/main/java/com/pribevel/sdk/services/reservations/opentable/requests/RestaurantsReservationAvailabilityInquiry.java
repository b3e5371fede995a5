/*
 * Extends the availability inquiry to a list of venue ids, with the same time and minute-window
 * rounding done by the inherited constructor. The list is stored as passed, with no copy or null
 * check.
 */
package com.pribevel.sdk.services.reservations.opentable.requests;

import java.util.Date;
import java.util.List;

public class RestaurantsReservationAvailabilityInquiry extends ReservationAvailabilityInquiry {
	private static final String TAG = "ReservationAvailInq";
	private List<Integer> venuesIDs;

	public RestaurantsReservationAvailabilityInquiry(List<Integer> venuesIDs, Date datetime, int partySize, int forwardMinutes, int backwardMinutes, String requireAttributes, boolean includeExperiences, boolean includeCreditCardResults) {
		super(datetime, partySize, forwardMinutes, backwardMinutes, requireAttributes, includeExperiences, includeCreditCardResults);
		this.venuesIDs = venuesIDs;
	}

	public List<Integer> getVenuesIDs() {
		return venuesIDs;
	}

	/**
	 * Always returns true; no field or argument controls it, so a caller cannot turn it off for
	 * this type.
	 */
	public boolean isIncludeUnavailable() {
		return true;
	}
}
