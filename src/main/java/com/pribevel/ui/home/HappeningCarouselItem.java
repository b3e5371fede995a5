/*
 * A carousel item that shows an event's name and venue name and loads the event's carousel image.
 * setData() tolerates a null event or venue by showing empty text and passing a null image URL.
 * HappeningsCarousel sets the title color and venue visibility when it creates the item.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.Event;

public class HappeningCarouselItem extends CarouselItem<Event> {
  private static final String TAG = "HappeningCarouselItem";

  @BindView(R.id.title)
  protected TextView title;
  @BindView(R.id.location)
  protected TextView location;

  private boolean showVenueName = true;

  public HappeningCarouselItem(Context context) {
    super(context);
  }

  public HappeningCarouselItem(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public HappeningCarouselItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void setData(Event data) {
    super.setData(data);
    title.setText(data != null ? data.getName() : "");
    location.setText(data != null && data.getVenue() != null ? data.getVenue().getName() : "");

    renderImage(data != null ? data.getCarouselImageUrl() : null);
  }

  public void setTitleColor(@ColorInt int color) {
    title.setTextColor(color);
  }

  public void setShowVenueName(boolean showVenueName) {
    // GONE, unlike INVISIBLE, removes the location line from the layout, so the item shrinks when
    // venues are hidden.
    location.setVisibility(showVenueName ? VISIBLE : GONE);
  }

  @Override
  protected int getLayout() {
    return R.layout.happening_carousel_item;
  }
}
