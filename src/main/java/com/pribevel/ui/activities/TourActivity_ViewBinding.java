/*
 * Connects TourActivity's carousel, indicator and action fields to views under a root view, and
 * sends clicks on action to onAction. unbind nulls the fields and removes that listener. Without
 * an explicit root, the window's decor view is searched.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.ViewPagerIndicator;

public class TourActivity_ViewBinding implements Unbinder {
  private TourActivity target;

  /**
   * Held so unbind can remove the listener from the action view.
   */
  private View view7f0a0030;

  public TourActivity_ViewBinding(TourActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TourActivity_ViewBinding(final TourActivity target, View source) {
    this.target = target;

    View view;
    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", ViewPager.class);
    target.carouselIndicator = Utils.findRequiredViewAsType(source, R.id.carousel_indicator, "field 'carouselIndicator'", ViewPagerIndicator.class);
    // The action view is fetched once, then used both as the field's value and as the view that
    // gets the click listener.
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onAction'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", TextView.class);
    view7f0a0030 = view;
    // Debounced so that fast repeat taps do not call onAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction();
      }
    });
  }

  @Override
  public void unbind() {
    TourActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carousel = null;
    target.carouselIndicator = null;
    target.action = null;

    view7f0a0030.setOnClickListener(null);
    view7f0a0030 = null;
  }
}
