/*
 * Assigns the annotated view fields of CheckPaymentReceiptActivity from its layout and clears them
 * in unbind. There are no click handlers, so binding is only lookups by id under a root view. Each
 * lookup fails at once if the view is absent or has another type.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.pay.CheckReceiptItemList;
import com.pribevel.ui.widgets.SpinnerWidget;

public class CheckPaymentReceiptActivity_ViewBinding implements Unbinder {
  private CheckPaymentReceiptActivity target;

  /**
   * Looks up views across the whole window through its decor view.
   */
  public CheckPaymentReceiptActivity_ViewBinding(CheckPaymentReceiptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id is searched under source; target is stored so that unbind can reach the fields later.
   */
  public CheckPaymentReceiptActivity_ViewBinding(CheckPaymentReceiptActivity target, View source) {
    this.target = target;

    target.venueName = Utils.findRequiredViewAsType(source, R.id.venue_name, "field 'venueName'", TextView.class);
    target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
    target.totalHighlighted = Utils.findRequiredViewAsType(source, R.id.total_highlighted, "field 'totalHighlighted'", TextView.class);
    target.items = Utils.findRequiredViewAsType(source, R.id.items, "field 'items'", CheckReceiptItemList.class);
    target.usedRewardDollars = Utils.findRequiredViewAsType(source, R.id.used_reward_dollars, "field 'usedRewardDollars'", TextView.class);
    target.subtotal = Utils.findRequiredViewAsType(source, R.id.subtotal, "field 'subtotal'", TextView.class);
    target.tax = Utils.findRequiredViewAsType(source, R.id.tax, "field 'tax'", TextView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  public void unbind() {
    CheckPaymentReceiptActivity target = this.target;
    // The first call nulls target, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the bound views.
    target.venueName = null;
    target.datetime = null;
    target.totalHighlighted = null;
    target.items = null;
    target.usedRewardDollars = null;
    target.subtotal = null;
    target.tax = null;
    target.tip = null;
    target.total = null;
    target.spinner = null;
  }
}
