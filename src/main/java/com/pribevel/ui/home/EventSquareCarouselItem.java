/*
 * A square variant of the event carousel item. It takes all data binding and behavior from
 * EventCarouselItem and differs only in returning the event_square_carousel_item layout from
 * getLayout(). EventsCarousel creates it for the GENERIC_SQUARE placement.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.pribevel.R;

public class EventSquareCarouselItem extends EventCarouselItem {
  private static final String TAG = "EventSquareCarouselItem";
  public EventSquareCarouselItem(Context context) {
    super(context);
  }

  public EventSquareCarouselItem(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public EventSquareCarouselItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public EventSquareCarouselItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected int getLayout() {
    return R.layout.event_square_carousel_item;
  }
}
