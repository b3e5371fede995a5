/*
 * Wires PayWalkThroughFragment's carousel and carouselIndicator fields, and its check_in button,
 * to views in an inflated layout. Button clicks reach onCheckIn through a debouncing listener.
 * unbind clears the fields, detaches the listener and drops the stored button. It can run only
 * once; a second call throws IllegalStateException.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.ViewPagerIndicator;

public class PayWalkThroughFragment_ViewBinding implements Unbinder {
  private PayWalkThroughFragment target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View checkInView;

  public PayWalkThroughFragment_ViewBinding(final PayWalkThroughFragment target, View source) {
    this.target = target;

    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", ViewPager.class);
    target.carouselIndicator = Utils.findRequiredViewAsType(source, R.id.carousel_indicator, "field 'carouselIndicator'", ViewPagerIndicator.class);
    checkInView = Utils.findRequiredView(source, R.id.check_in, "method 'onCheckIn'");
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, so rapid taps call onCheckIn once.
    checkInView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckIn();
      }
    });
  }

  @Override
  public void unbind() {
    PayWalkThroughFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carousel = null;
    target.carouselIndicator = null;

    // Detaching the listener means the button no longer holds the fragment through the anonymous
    // class.
    checkInView.setOnClickListener(null);
    checkInView = null;
  }
}
