/*
 * Home list row that wraps a ReservationsCarousel, stretches it to the full display width and
 * feeds it the reservation list from a ReservationsSectionItem; getCarousel lets the list attach a
 * click observer.
 */
package com.pribevel.ui.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import butterknife.BindView;

import com.pribevel.R;

public class SingleColumnHomeScreenListReservationsSectionItem extends CarouselItem<SingleColumnHomeScreenList.ReservationsSectionItem> {

    @BindView(R.id.carousel)
    protected ReservationsCarousel carousel;

    public SingleColumnHomeScreenListReservationsSectionItem(Context context) {
        super(context);
    }

    public SingleColumnHomeScreenListReservationsSectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleColumnHomeScreenListReservationsSectionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // carousel is dereferenced right after this call, so it must be bound by the time
        // super.init() returns.
        super.init();

        final DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int width = metrics.widthPixels;
        // The width is the whole display width in pixels, not the parent's width.
        carousel.getLayoutParams().width = width;
    }

    @Override
    public void setData(SingleColumnHomeScreenList.ReservationsSectionItem data) {
        // Only the reservation list is taken from data.
        carousel.setData(data.getReservations());
    }

    @Override
    protected int getLayout() {
        return R.layout.single_column_home_screen_reservations_section_list_item;
    }

    public ReservationsCarousel getCarousel() {
        return carousel;
    }
}
