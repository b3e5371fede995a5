/*
 * A reservations carousel whose adapter wraps a reservation card in the base holder for every
 * position, installed before the base init runs.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.sdk.model.Reservation;

public class ReservationsCarousel extends Carousel<Reservation> {

    public ReservationsCarousel(Context context) {
        super(context);
    }
    public ReservationsCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ReservationsCarousel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        adapter = new Adapter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // There is one card type, so viewType is ignored.
                ReservationsCarouselItem item = new ReservationsCarouselItem(parent.getContext());
                return new Adapter.ViewHolder(item);
            }
        };
        super.init();
    }
}
