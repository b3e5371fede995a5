/*
 * Butter Knife binding for GiftCardWidget. It looks up every bound view inside source, assigns it
 * to the widget's fields, and hooks the manage view's clicks to onManage through a debouncing
 * listener. Fields declared as plain View use findRequiredView and typed fields use
 * findRequiredViewAsType, so a missing id or wrong class fails at bind time. unbind nulls every
 * field and removes the click listener.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class GiftCardWidget_ViewBinding implements Unbinder {
  private GiftCardWidget target;

  private View manageClickView;

  /**
   * The single-argument form searches the widget's own view tree.
   */
  public GiftCardWidget_ViewBinding(GiftCardWidget target) {
    this(target, target);
  }

  public GiftCardWidget_ViewBinding(final GiftCardWidget target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.upperPane = Utils.findRequiredView(source, R.id.upper_pane, "field 'upperPane'");
    target.lowerPane = Utils.findRequiredView(source, R.id.lower_pane, "field 'lowerPane'");
    target.topDecorator = Utils.findRequiredView(source, R.id.top_decorator, "field 'topDecorator'");
    target.bottomDecorator = Utils.findRequiredView(source, R.id.bottom_decorator, "field 'bottomDecorator'");
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.cardType = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'cardType'", TextView.class);
    target.qrCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qrCode'", ImageView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    target.expiration = Utils.findRequiredViewAsType(source, R.id.expiration_date, "field 'expiration'", TextView.class);
    target.lowerPaneCard = Utils.findRequiredView(source, R.id.lower_pane_card, "field 'lowerPaneCard'");
    target.lowerPaneAddCard = Utils.findRequiredView(source, R.id.lower_pane_add_card, "field 'lowerPaneAddCard'");
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    // manage is both a field and a click target, so the same view is stored in target.manage and
    // in manageClickView.
    view = Utils.findRequiredView(source, R.id.manage, "field 'manage' and method 'onManage'");
    target.manage = view;
    manageClickView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not run
    // onManage twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManage();
      }
    });
  }

  @Override
  public void unbind() {
    GiftCardWidget target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.upperPane = null;
    target.lowerPane = null;
    target.topDecorator = null;
    target.bottomDecorator = null;
    target.logo = null;
    target.cardType = null;
    target.qrCode = null;
    target.number = null;
    target.code = null;
    target.balance = null;
    target.expiration = null;
    target.lowerPaneCard = null;
    target.lowerPaneAddCard = null;
    target.spinner = null;
    target.manage = null;

    // Removes the listener so the view no longer calls back into the widget after unbinding.
    manageClickView.setOnClickListener(null);
    manageClickView = null;
  }
}
