/*
 * A carousel of venues whose adapter creates a VenueCarouselItem for every view holder, built from
 * the parent's context. The viewType argument is ignored, so all holders hold the same item type.
 * init sets the adapter field and only then runs the base initialisation.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.sdk.services.contentful.vault.Venue;

public class VenuesCarousel extends Carousel<Venue> {
    public VenuesCarousel(Context context) {
        super(context);
    }

    public VenuesCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VenuesCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        adapter = new Carousel.Adapter() {

            @Override
            public Carousel.Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Carousel.Adapter.ViewHolder<>(new VenueCarouselItem(parent.getContext()));
            }
        };

        super.init();
    }
}
