/*
 * A vertical list of upcoming reservations whose rows share one color theme and one
 * venue-visibility setting. Both settings live in this list. New rows receive them when they are
 * created, and every row receives them again on each bind. As a result, a change made through a
 * setter reaches all rows once notifyDataSetChanged rebinds them.
 */
package com.pribevel.ui.reservations;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservation;
import com.pribevel.ui.home.Carousel;
import com.pribevel.ui.widgets.ColorTheme;

public class UpcomingReservationsList extends Carousel<RestaurantReservation> {
  /**
   * These defaults apply to rows bound before setColorTheme or setShowVenue is called.
   */
  private ColorTheme.Theme theme = ColorTheme.Theme.DARK;
  private boolean showVenue = true;

  public UpcomingReservationsList(Context context) {
    super(context);
  }

  public UpcomingReservationsList(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UpcomingReservationsList(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void init() {
    adapter = new Adapter() {
      @Override
      public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code with the current settings, so no XML attributes apply to them.
        UpcomingReservationsListItem item = new UpcomingReservationsListItem(parent.getContext(), theme, showVenue);
        return new ViewHolder<>(item);
      }

      @Override
      public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows created before a setting changed take it here when they are bound again.
        ((UpcomingReservationsListItem) holder.itemView).setColorTheme(theme);
        ((UpcomingReservationsListItem) holder.itemView).setShowVenue(showVenue);
        // The settings are applied first, so they are already in place before the base adapter
        // binds this position.
        super.onBindViewHolder(holder, position);
      }
    };
    super.init();
  }

  @Override
  protected Mode getMode() {
    return Mode.VERTICAL;
  }

  @Override
  protected boolean canScrollVertically() {
    return false;
  }

  public void setColorTheme(ColorTheme.Theme theme) {
    this.theme = theme;
    // Each setter rebinds every row, even when the new value equals the old one.
    adapter.notifyDataSetChanged();
  }

  public void setShowVenue(boolean showVenue) {
    this.showVenue = showVenue;
    adapter.notifyDataSetChanged();
  }
}
