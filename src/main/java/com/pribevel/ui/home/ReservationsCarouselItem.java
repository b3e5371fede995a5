/*
 * A reservation card that fills in the venue image, the name, the scheduled date and time, and the
 * party size. Each is cleared for a null model. formatDateTime builds the date and time text and
 * can also be called without a card.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.model.Reservation;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ReservationsCarouselItem extends CarouselItem<Reservation> {

    private static final String TAG = "ReservationsCarouselItem";

    @BindView(R.id.venue_name)
    protected TextView venueName;

    @BindView(R.id.date_time)
    protected TextView dateTime;

    @BindView(R.id.party_size)
    protected TextView partySize;

    public ReservationsCarouselItem(Context context) {
        super(context);
    }
    public ReservationsCarouselItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ReservationsCarouselItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(Reservation model) {
        super.setData(model);
        renderImage(model != null ? model.getVenueImageUrl() : null);
        venueName.setText(model != null ? model.getVenueName() : null);
        dateTime.setText(model != null ? formatDateTime(getContext(), model) : null);

        if (model != null) {
            // Sizes of 1 or less, zero included, use the singular text. Larger sizes fill the
            // count into the plural template.
            if (model.getPartySize() <= 1) {
                partySize.setText(getContext().getString(R.string.reservation_party_size_single));
            } else {
                partySize.setText(String.format(getContext().getString(R.string.reservation_party_size_multiple), model.getPartySize()));
            }
        } else {
            partySize.setText(null);
        }
    }

    @Override
    protected ImageView.ScaleType getImageScaleType() {
        return ImageView.ScaleType.CENTER_CROP;
    }

    /**
     * Formats the UTC schedule as a weekday, month and day, and separately as a 12-hour time, both
     * in the reservation's time zone. The two go into the localized reservation_datetime template.
     * An unknown zone id falls back to GMT in TimeZone.getTimeZone. Any exception, such as a null
     * time, is logged and yields null, which leaves the dateTime text empty.
     */
    public static String formatDateTime(Context context, Reservation reservation) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d");
            dateFormat.setTimeZone(TimeZone.getTimeZone(reservation.getTimezone()));
            SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
            timeFormat.setTimeZone(TimeZone.getTimeZone(reservation.getTimezone()));

            return String.format(context.getString(R.string.reservation_datetime),
                    dateFormat.format(reservation.getScheduledTimeUtc()),
                    timeFormat.format(reservation.getScheduledTimeUtc()));
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected int getLayout() {
        // This uses the reservations list item layout.
        return R.layout.reservations_list_item;
    }
}
