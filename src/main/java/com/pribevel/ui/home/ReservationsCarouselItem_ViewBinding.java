/*
 * Wires the venue name, date-time and party-size views by id into the reservation card's fields,
 * after the base binding. unbind clears these three fields before the base binding and throws if
 * called a second time.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;

public class ReservationsCarouselItem_ViewBinding extends CarouselItem_ViewBinding {

    private ReservationsCarouselItem target;

    public ReservationsCarouselItem_ViewBinding(ReservationsCarouselItem target) {
        this(target, target);
    }

    public ReservationsCarouselItem_ViewBinding(ReservationsCarouselItem target, View source) {
        // The base binding runs first, so the base card's views are in place before these fields
        // are set.
        super(target, source);
        this.target = target;
        target.venueName = Utils.findRequiredViewAsType(source, R.id.venue_name, "field 'venueName'", TextView.class);
        target.dateTime = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'dateTime'", TextView.class);
        target.partySize = Utils.findRequiredViewAsType(source, R.id.party_size, "field 'partySize'", TextView.class);
    }

    @Override
    public void unbind() {
        ReservationsCarouselItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // These fields are cleared before super.unbind(), which then clears the base fields.
        target.venueName = null;
        target.dateTime = null;
        target.partySize = null;

        super.unbind();
    }
}
