/*
 * Two-column grid of venues whose cells can show reservation time slots. The grid keeps a
 * reservation-available flag and a map from venue id to time blocks. Each cell gets a helper that
 * reads both values from this grid whenever it asks, so cells keep no copy of their own. The
 * setters change this shared state and then tell the adapter to redraw, so cells show new times or
 * availability when they are bound again.
 */
package com.pribevel.ui.venues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pribevel.sdk.model.ReservationTimes;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.home.Carousel;
import com.pribevel.ui.home.TwoColumnGrid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VenuesGrid extends TwoColumnGrid<Venue> {

    /**
     * Defaults to true, so cells treat reservations as available until they are told otherwise.
     */
    private boolean reservationAvailable = true;
    /**
     * Keyed by venue id; a venue without an entry gets null from the helper's lookup.
     */
    private Map<String, List<ReservationTimes.TimeBlock>> reservationTimes = new HashMap<>();

    public VenuesGrid(Context context) {
        super(context);
    }

    public VenuesGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VenuesGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        adapter = new Carousel.Adapter<Venue>() {
            @Override
            public Carousel.Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                Carousel.Adapter.ViewHolder holder = new Carousel.Adapter.ViewHolder(new VenueGridItem(parent.getContext(), new VenueGridItem.VenueGridItemHelper() {
                    @Override
                    public boolean isReservationAvailable() {
                        return VenuesGrid.this.isReservationAvailable();
                    }

                    @Override
                    public List<ReservationTimes.TimeBlock> getReservationTimes(Venue venue) {
                        // The lookup runs on every call, so a cell sees the latest map after
                        // setReservationTimes; a venue without times gets null.
                        return VenuesGrid.this.reservationTimes.get(venue.getId());
                    }
                }));

                return holder;
            }
        };
        super.init();
    }

    @Override
    public void setData(List<Venue> data) {
        super.setData(data);
    }

    public boolean isReservationAvailable() {
        return reservationAvailable;
    }

    public void setReservationAvailable(boolean reservationAvailable) {
        this.reservationAvailable = reservationAvailable;
        // Expects init to have assigned the adapter already; unlike the setters below, it does no
        // null check.
        adapter.notifyDataSetChanged();
    }

    private Map<String, List<ReservationTimes.TimeBlock>> getReservationTimes() {
        return reservationTimes;
    }

    public void setReservationTimes(Map<String, List<ReservationTimes.TimeBlock>> reservationTimes) {
        // Replaces rather than merges: the map is cleared and the new entries are copied in, so
        // later edits to the caller's map do not reach the grid; null leaves the map empty.
        this.reservationTimes.clear();
        if (reservationTimes != null) {
            this.reservationTimes.putAll(reservationTimes);
        }
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setReservationTimes(String venueId, List<ReservationTimes.TimeBlock> reservationTimes) {
        // Changes one venue only: a list adds or replaces its times, null removes its entry, and
        // other venues stay as they are.
        if (reservationTimes != null) {
            this.reservationTimes.put(venueId, reservationTimes);
        } else this.reservationTimes.remove(venueId);
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
