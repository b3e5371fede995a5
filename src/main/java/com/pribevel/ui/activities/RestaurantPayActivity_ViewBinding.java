/*
 * Binds a RestaurantPayActivity's banner, three payment option views and two text views, and
 * attaches debouncing click listeners. payThroughTheApp and googlePay both call
 * onPayThroughTheApp, and payWithBartender calls onPayWithBartender. All lookups are required, so
 * a missing id fails at bind time. unbind nulls the fields, removes the three listeners and throws
 * if it runs twice.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class RestaurantPayActivity_ViewBinding implements Unbinder {
  private RestaurantPayActivity target;

  /**
   * One field per clickable view, since each needs its own listener removed in unbind.
   */
  private View view774;

  private View view774_1;

  private View view774_2;

  public RestaurantPayActivity_ViewBinding(RestaurantPayActivity target) {
    // Binding against the decor view requires the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public RestaurantPayActivity_ViewBinding(final RestaurantPayActivity target, View source) {
    this.target = target;

    View view;
    target.venueBanner = Utils.findRequiredViewAsType(source, R.id.venue_banner, "field 'venueBanner'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.pay_through_app, "field 'payThroughTheApp' and method 'onPayThroughTheApp'");
    // These two options are kept as plain views, so any view type in the layout is accepted; only
    // payWithBartender is cast to Button.
    target.payThroughTheApp = view;
    view774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayThroughTheApp();
      }
    });
    // A second listener calls the same handler, so a tap on either option starts the same flow.
    view = Utils.findRequiredView(source, R.id.google_pay, "field 'googlePay' and method 'onPayThroughTheApp'");
    target.googlePay = view;
    view774_1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayThroughTheApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_with_bartender, "field 'payWithBartender' and method 'onPayWithBartender'");
    target.payWithBartender = Utils.castView(view, R.id.pay_with_bartender, "field 'payWithBartender'", Button.class);
    view774_2 = view;
    // The debounced listener here calls onPayWithBartender, which is the only path into that
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayWithBartender();
      }
    });
    target.payType = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'payType'", TextView.class);
    target.payTypeInstructions = Utils.findRequiredViewAsType(source, R.id.pay_type_instructions, "field 'payTypeInstructions'", TextView.class);
  }

  @Override
  public void unbind() {
    RestaurantPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.venueBanner = null;
    target.payThroughTheApp = null;
    target.googlePay = null;
    target.payWithBartender = null;
    target.payType = null;
    target.payTypeInstructions = null;

    // Each of the three listeners is removed so that none keeps the activity reachable after
    // unbind.
    view774.setOnClickListener(null);
    view774 = null;
    view774_1.setOnClickListener(null);
    view774_1 = null;
    view774_2.setOnClickListener(null);
    view774_2 = null;
  }
}
