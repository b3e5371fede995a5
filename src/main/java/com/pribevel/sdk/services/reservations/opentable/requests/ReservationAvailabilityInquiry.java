package com.pribevel.sdk.services.reservations.opentable.requests;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReservationAvailabilityInquiry {
	private static final String TAG = "ReservationAvailInq";
	private Date datetime;
	private int partySize;
	private int forwardMinutes;
	private int backwardMinutes;
	private String requireAttributes;
	private boolean includeCreditCardResults;
	private final boolean includeExperiences;

	/**
	 * Construct an OpenTable Availability Inquiry
	 * 
	 * @param datetime
	 *            what to check, now if null
	 * @param partySize
	 *            number in party
	 * @param forwardMinutes
	 *            capped at 180
	 * @param backwardMinutes
	 *            capped at 180
	 * @param requireAttributes
	 *            reservation attributes to require
	 * @param includeExperiences whether to include experiences
	 * @param includeCreditCardResults whether to include results involving a credit card
	 */
	public ReservationAvailabilityInquiry(Date datetime, int partySize, int forwardMinutes, int backwardMinutes, String requireAttributes, boolean includeExperiences, boolean includeCreditCardResults) {
		// round the time down to a 15 minute interval
		long now = datetime != null ? datetime.getTime() : new Date().getTime();
		// note: now is in milliseconds since epoch
		// Integral division to round to a 15 boundary:
		// milliseconds -> seconds -> minutes -> 15 minutes -> back... 
		now = ((now / 1000 / 60) / 15) * 15 * 1000 * 60;
		// Example: 18:44:59.999 becomes 18:30:00.000. Seconds and milliseconds are always dropped,
		// so for times after the epoch the stored time is never later than the one requested.
		this.datetime = new Date(now);
		// Logs the caller's value, which formats as "" when it was null.
		Log.d(TAG, String.format("time: %s -> %s", formatDateTime(datetime), formatDateTime(this.datetime)));

		this.partySize = partySize;
		// forward minutes are capped at 180 and rounded down to 15 minute blocks
		this.forwardMinutes = forwardMinutes >= 0 ? Math.min(forwardMinutes, 180) / 15 * 15 : 0;
		// Both windows follow the same rule, for example -5 -> 0, 10 -> 0, 100 -> 90, 200 -> 180.
		Log.d(TAG, String.format("forward minutes: %s -> %s", forwardMinutes, this.forwardMinutes));
		// backward minutes are capped at 180 and rounded down to 15 minute blocks
		this.backwardMinutes = backwardMinutes >= 0 ? Math.min(backwardMinutes, 180) / 15 * 15 : 0;
		Log.d(TAG, String.format("backward minutes: %s -> %s", backwardMinutes, this.backwardMinutes));

		this.requireAttributes = requireAttributes;
		this.includeCreditCardResults = includeCreditCardResults;
		this.includeExperiences = includeExperiences;
	}

	/**
	 * Minute precision in the device's default time zone. A new formatter is made per call because
	 * SimpleDateFormat is not thread-safe.
	 */
	public static String formatDateTime(Date datetime) {
		if (datetime == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).format(datetime);
	}

	/**
	 * Returns null for null, empty or unparsable text and logs a warning. Text after the minutes,
	 * such as seconds or an offset, is ignored.
	 */
	public static Date parseDateTime(String datetime) {
		if (TextUtils.isEmpty(datetime)) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(datetime);
		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
			return null;
		}
	}

	public Date getDatetime() {
		return datetime;
	}

	public String getDatetimeString() {
		return formatDateTime(datetime);
	}

	public int getPartySize() {
		return partySize;
	}

	public int getForwardMinutes() {
		return forwardMinutes;
	}

	public int getBackwardMinutes() {
		return backwardMinutes;
	}

	public String getRequireAttributes() {
		return requireAttributes;
	}

	public boolean isIncludeCreditCardResults() {
		return includeCreditCardResults;
	}

	public boolean includeExperiences() {
		return includeExperiences;
	}

}
