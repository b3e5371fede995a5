/*
 * A carousel item that shows a venue's name and carousel image, using venue_carousel_item as its
 * layout. setData gives the venue to the base item first, then sets the title and hands the image
 * URL to renderImage.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.Venue;

public class VenueCarouselItem extends CarouselItem<Venue> {
    private static final String TAG = "VenueCarouselItem";

    @BindView (R.id.title)
    protected TextView title;

    public VenueCarouselItem(Context context) {
        super(context);
    }

    public VenueCarouselItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VenueCarouselItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VenueCarouselItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setData(Venue data) {
        super.setData(data);
        // A null venue gives an empty title and a null image URL rather than throwing.
        title.setText(null != data ? data.getName() : "");

        renderImage(null != data ? data.getCarouselImageUrl() : null);
    }

    @Override
    protected int getLayout() {
        return R.layout.venue_carousel_item;
    }
}
