/*
 * Fills five view fields of TicketsActivity from a root view: video player, empty panel, carousel,
 * its indicator and spinner. No listeners are attached, so unbind only nulls the fields. The
 * one-argument constructor takes the root from the window's decor view.
 */
package com.pribevel.ui.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.intro.VideoPlayerWidget;
import com.pribevel.ui.widgets.SpinnerWidget;
import com.pribevel.ui.widgets.TicketWidget;
import com.pribevel.ui.widgets.ViewPagerIndicator;

public class TicketsActivity_ViewBinding implements Unbinder {
  private TicketsActivity target;

  public TicketsActivity_ViewBinding(TicketsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TicketsActivity_ViewBinding(TicketsActivity target, View source) {
    this.target = target;

    // Each lookup is required and throws, naming the field, when the id is missing or the view's
    // type differs.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", VideoPlayerWidget.class);
    target.emptyPanel = Utils.findRequiredViewAsType(source, R.id.empty_panel, "field 'emptyPanel'", TicketWidget.class);
    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", ViewPager.class);
    target.carouselIndicator = Utils.findRequiredViewAsType(source, R.id.carousel_indicator, "field 'carouselIndicator'", ViewPagerIndicator.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  public void unbind() {
    TicketsActivity target = this.target;
    // Clearing twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.emptyPanel = null;
    target.carousel = null;
    target.carouselIndicator = null;
    target.spinner = null;
  }
}
