/*
 * An events section for the home screen that maps the square flag to the EVENTS_HOME or
 * EVENTS_HOME_SQUARE placement instead of the generic ones. init() lets the base class set its
 * generic placement first and then overrides it. setSquare() replaces the base version, so a
 * generic placement is never set from it.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;

public class EventsHomeEventsSection extends EventsSection {
  public EventsHomeEventsSection(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EventsHomeEventsSection(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void init(AttributeSet attrs) {
    super.init(attrs);
    // init() runs from the base constructor, so square still holds false here and the carousel
    // starts with EVENTS_HOME.
    carousel.setPlacement(isSquare() ? EventsCarousel.Placement.EVENTS_HOME_SQUARE : EventsCarousel.Placement.EVENTS_HOME);
  }

  @Override
  public void setSquare(boolean square) {
    this.square = square;
    carousel.setPlacement(isSquare() ? EventsCarousel.Placement.EVENTS_HOME_SQUARE : EventsCarousel.Placement.EVENTS_HOME);
  }
}
