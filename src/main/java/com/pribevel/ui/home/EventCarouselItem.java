/*
 * Fills an event layout from one Event each time setData runs: the name, a date and time line, the
 * venue name, the party pass icon and the carousel image. The image is loaded by
 * CarouselItem.renderImage once the image view is measured. The binding requires the title, time
 * and location views, but the party pass indicator may be missing, so it is null-checked.
 * setTitleColor and setShowVenueName only restyle the views, so they can be called before or after
 * setData.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.ui.util.FormatHelper;
import com.pribevel.ui.util.ImageLoader;

/**
 * A carousel item showing an event's name, date and time, venue and carousel image, with the
 * party pass icon where the layout has one.
 */
public class EventCarouselItem extends CarouselItem<Event> {
  private static final String TAG = "EventCarouselItem";

  @BindView(R.id.title)
  protected TextView title;
  @BindView(R.id.time)
  protected TextView time;
  @BindView(R.id.location)
  protected TextView location;
  @Nullable
  @BindView(R.id.party_pass_indicator)
  protected ImageView partyPassIndicator;

  public EventCarouselItem(Context context) {
    super(context);
  }

  public EventCarouselItem(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public EventCarouselItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public EventCarouselItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void setData(Event data) {
    super.setData(data);
    // A null event clears every view, so a reused item keeps nothing of the previous event.
    title.setText(data != null ? data.getName() : "");
    // The time line stays empty unless the event has a display time. Both the date and the time
    // are formatted from that one value and joined by a space.
    if (data != null && data.getDisplayTime() != null) {
      time.setText(String.format("%s %s", FormatHelper.formatEventDate(data.getDisplayTime(), false),
          FormatHelper.formatEventTime(data.getDisplayTime())));
    } else {
      time.setText("");
    }
    location.setText(data != null && data.getVenue() != null ? data.getVenue().getName() : "");

    if (partyPassIndicator != null) {
      // The icon shows only for a party pass event with a non-empty icon url. Otherwise the
      // drawable is cleared as well, so a reused item does not keep an earlier event's icon.
      if (data != null && data.isPartyPass() && !TextUtils.isEmpty(data.getPartyPassCalendarIconUrl())) {
        partyPassIndicator.setVisibility(VISIBLE);
        ImageLoader.load(partyPassIndicator, data.getPartyPassCalendarIconUrl());
      } else {
        partyPassIndicator.setImageDrawable(null);
        partyPassIndicator.setVisibility(GONE);
      }
    }

    renderImage(data != null ? data.getCarouselImageUrl() : null);
  }

  public void setTitleColor(@ColorInt int color) {
    title.setTextColor(color);
  }

  public void setShowVenueName(boolean showVenueName) {
    location.setVisibility(showVenueName ? VISIBLE : GONE);
  }

  @Override
  protected int getLayout() {
    return R.layout.event_carousel_item;
  }
}
