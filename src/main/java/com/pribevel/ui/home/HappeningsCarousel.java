/*
 * An event carousel with a single item type: its adapter creates a HappeningCarouselItem for every
 * view holder. The title color and venue-name flag are applied to each item only when it is
 * created. setShowVenueName() therefore affects items created afterwards, not those already on
 * screen.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribevel.sdk.services.contentful.vault.Event;

public class HappeningsCarousel extends Carousel<Event> {
  private boolean showVenueName = true;

  public HappeningsCarousel(Context context) {
    super(context);
  }

  public HappeningsCarousel(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public HappeningsCarousel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void init() {
    // The adapter is assigned before super.init() is called. viewType is ignored because every
    // item uses the same class.
    adapter = new Adapter() {
      @NonNull
      @Override
      public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HappeningCarouselItem item = new HappeningCarouselItem(parent.getContext());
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
}
