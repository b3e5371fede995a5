/*
 * Binds HomeCarouselWidget's pager, page indicator and spinner fields to their views and clears
 * them on unbind. The constructor performs all three lookups, so a missing or wrongly typed view
 * fails at bind time. unbind may be called exactly once.
 */
package com.pribevel.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;
import com.pribevel.ui.widgets.ViewPagerIndicator;

public class HomeCarouselWidget_ViewBinding implements Unbinder {
  private HomeCarouselWidget target;

  @UiThread
  public HomeCarouselWidget_ViewBinding(HomeCarouselWidget target) {
    // With one argument, the widget itself is the root searched for its child views.
    this(target, target);
  }

  @UiThread
  public HomeCarouselWidget_ViewBinding(HomeCarouselWidget target, View source) {
    this.target = target;

    // The pager comes from R.id.carousel_pager, even though the field is named carousel.
    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel_pager, "field 'carousel'", ViewPager.class);
    // Must be a ViewPagerIndicator, or binding fails with a message naming the field.
    target.carouselIndicator = Utils.findRequiredViewAsType(source, R.id.carousel_indicator, "field 'carouselIndicator'", ViewPagerIndicator.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCarouselWidget target = this.target;
    // target is nulled on the first unbind, so any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the widget's view fields are null and using them would throw a
    // NullPointerException.
    target.carousel = null;
    target.carouselIndicator = null;
    target.spinner = null;
  }
}
