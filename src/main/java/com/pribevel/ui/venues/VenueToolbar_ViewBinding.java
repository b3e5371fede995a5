/*
 * Connects a VenueToolbar to its child views. The constructor finds the video player, carousel and
 * indicator in the source view, assigns them to the toolbar's fields, and routes clicks on the up
 * view to onUpButton. unbind reverses all of this by clearing the fields and the click listener,
 * and it can succeed once per binding.
 */
package com.pribevel.ui.venues;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.pribevel.R;
import com.pribevel.ui.intro.VideoPlayerWidget;

public class VenueToolbar_ViewBinding implements Unbinder {
  private VenueToolbar target;

  private View view7f0a03e6;

  @UiThread
  public VenueToolbar_ViewBinding(VenueToolbar target) {
    // The one-argument form searches the toolbar itself as the view tree.
    this(target, target);
  }

  @UiThread
  public VenueToolbar_ViewBinding(final VenueToolbar target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and puts the quoted
    // field name in the message.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", VideoPlayerWidget.class);
    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", ViewPager.class);
    target.carouselIndicator = Utils.findRequiredViewAsType(source, R.id.carousel_indicator, "field 'carouselIndicator'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.up, "method 'onUpButton'");
    view7f0a03e6 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap calls onUpButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUpButton();
      }
    });
  }

  @Override
  public void unbind() {
    VenueToolbar target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.carousel = null;
    target.carouselIndicator = null;

    // Removing the listener releases its captured reference to the toolbar.
    view7f0a03e6.setOnClickListener(null);
    view7f0a03e6 = null;
  }
}
