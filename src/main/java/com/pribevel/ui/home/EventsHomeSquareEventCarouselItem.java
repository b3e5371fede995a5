/*
 * A square variant of the events home carousel item. It keeps the screen-width resizing of
 * EventsHomeEventCarouselItem and changes only the layout, returning
 * events_home_square_event_carousel_item. EventsCarousel creates it for the EVENTS_HOME_SQUARE
 * placement.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.pribevel.R;

public class EventsHomeSquareEventCarouselItem extends EventsHomeEventCarouselItem {
  public EventsHomeSquareEventCarouselItem(Context context) {
    super(context);
  }

  public EventsHomeSquareEventCarouselItem(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public EventsHomeSquareEventCarouselItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public EventsHomeSquareEventCarouselItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected int getLayout() {
    return R.layout.events_home_square_event_carousel_item;
  }
}
