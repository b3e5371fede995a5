/*
 * Binds NightclubPayActivity's banner image and three buttons in the given root view, the window's
 * decor view by default. Construction fails if any id is missing or has the wrong type. Each
 * button is found once, cast into the activity's Button field, and also kept here as a plain View,
 * so unbind can still detach its debounced click listener after the activity's fields are cleared.
 * The listeners call onOpenTab, onPayWithBartender and onBottleService. A second unbind throws
 * IllegalStateException because target is already cleared.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class NightclubPayActivity_ViewBinding implements Unbinder {
  private NightclubPayActivity target;

  private View openTabButtonView;

  private View payWithBartenderButtonView;

  private View bottleServiceButtonView;

  public NightclubPayActivity_ViewBinding(NightclubPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NightclubPayActivity_ViewBinding(final NightclubPayActivity target, View source) {
    this.target = target;

    View view;
    target.venueBanner = Utils.findRequiredViewAsType(source, R.id.venue_banner, "field 'venueBanner'", ImageView.class);
    // One lookup serves both the field and the click handler, and the description names both, so
    // an error for a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.open_tab, "field 'openTab' and method 'onOpenTab'");
    target.openTab = Utils.castView(view, R.id.open_tab, "field 'openTab'", Button.class);
    openTabButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_with_bartender, "field 'payWithBartender' and method 'onPayWithBartender'");
    target.payWithBartender = Utils.castView(view, R.id.pay_with_bartender, "field 'payWithBartender'", Button.class);
    payWithBartenderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayWithBartender();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottle_service, "field 'bottleService' and method 'onBottleService'");
    target.bottleService = Utils.castView(view, R.id.bottle_service, "field 'bottleService'", Button.class);
    bottleServiceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottleService();
      }
    });
  }

  @Override
  public void unbind() {
    NightclubPayActivity target = this.target;
    // Copying target to a local before nulling the field lets the rest of unbind use it while the
    // binding is already marked cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.venueBanner = null;
    target.openTab = null;
    target.payWithBartender = null;
    target.bottleService = null;

    // Listeners are removed through the kept views, since the activity's button fields were nulled
    // just above.
    openTabButtonView.setOnClickListener(null);
    openTabButtonView = null;
    payWithBartenderButtonView.setOnClickListener(null);
    payWithBartenderButtonView = null;
    bottleServiceButtonView.setOnClickListener(null);
    bottleServiceButtonView = null;
  }
}
