/*
 * A horizontal carousel of events whose adapter picks one of four item view classes from the
 * current placement. The title color and the venue-name flag are copied into each item only when
 * its view holder is created, so later changes reach only newly created items. setPlacement()
 * rebuilds the item views by detaching and reattaching the same adapter.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribevel.sdk.services.contentful.vault.Event;

public class EventsCarousel extends Carousel<Event> {
  public enum Placement {
    GENERIC,
    GENERIC_SQUARE,
    EVENTS_HOME,
    EVENTS_HOME_SQUARE
  }

  /**
   * onCreateViewHolder reads this on every call. The default is the plain event item.
   */
  protected Placement placement = Placement.GENERIC;
  protected boolean showVenueName = true;
  public EventsCarousel(Context context) {
    super(context);
  }

  public EventsCarousel(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public EventsCarousel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void init() {
    // The adapter is built before super.init() runs. Every holder it creates uses the single item
    // class chosen from placement at that moment, and viewType is ignored.
    adapter = new Adapter() {
      @NonNull
      @Override
      public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EventCarouselItem item = null;

        switch (placement) {
          case GENERIC:
            item = new EventCarouselItem(parent.getContext());
            break;
          case GENERIC_SQUARE:
            item = new EventSquareCarouselItem(parent.getContext());
            break;
          case EVENTS_HOME_SQUARE:
            item = new EventsHomeSquareEventCarouselItem(parent.getContext());
            break;
          case EVENTS_HOME:
            item = new EventsHomeEventCarouselItem(parent.getContext());
            break;
        }

        if (itemTitleColor != null) item.setTitleColor(itemTitleColor);
        item.setShowVenueName(showVenueName);

        return new ViewHolder(item);
      }
    };
    super.init();
  }

  public boolean isShowVenueName() {
    return showVenueName;
  }

  public void setShowVenueName(boolean showVenueName) {
    this.showVenueName = showVenueName;
  }

  public Placement getPlacement() {
    return placement;
  }

  public void setPlacement(Placement placement) {
    // changed is true when the placement is the same, so the block below runs only for a different
    // value. Setting the same placement again leaves the views untouched.
    boolean changed = this.placement.equals(placement);
    this.placement = placement;
    if (!changed) {
      if (adapter != null) {
        Log.d(getClass().getSimpleName(), "placement changed: " + placement);
        // Detaching and reattaching the adapter makes the RecyclerView drop its current item
        // views, so onCreateViewHolder builds new ones for the new placement. Nothing happens
        // while no adapter exists yet.
        setAdapter(null);
        setAdapter(adapter);
      }
    }
  }
}
