/*
 * Binds the check screen's item list and five amount TextViews onto PayAtTableActivity's fields,
 * and wires the done view's clicks to onDone. doneView is kept only so unbind can detach the
 * listener after nulling the six fields. A second unbind throws IllegalStateException.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.pay.CheckItemList;

/**
 * Done is bound only for its click and has no field on the activity.
 */
public class PayAtTableActivity_ViewBinding implements Unbinder {
  private PayAtTableActivity target;

  private View doneView;

  public PayAtTableActivity_ViewBinding(PayAtTableActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayAtTableActivity_ViewBinding(final PayAtTableActivity target, View source) {
    this.target = target;

    target.items = Utils.findRequiredViewAsType(source, R.id.items, "field 'items'", CheckItemList.class);
    target.subtotal = Utils.findRequiredViewAsType(source, R.id.subtotal, "field 'subtotal'", TextView.class);
    target.rewardDollars = Utils.findRequiredViewAsType(source, R.id.reward_dollars, "field 'rewardDollars'", TextView.class);
    target.newSubtotal = Utils.findRequiredViewAsType(source, R.id.new_subtotal, "field 'newSubtotal'", TextView.class);
    target.tax = Utils.findRequiredViewAsType(source, R.id.tax, "field 'tax'", TextView.class);
    target.amountDue = Utils.findRequiredViewAsType(source, R.id.amount_due, "field 'amountDue'", TextView.class);
    // A plain View is enough here because only its click is used; a missing done view throws with
    // the onDone method named in the message.
    doneView = Utils.findRequiredView(source, R.id.done, "method 'onDone'");
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a double tap calls onDone once.
    doneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the captured constructor parameter, not this.target, so the listener must be
        // removed in unbind to stop it from reaching the activity afterwards.
        target.onDone();
      }
    });
  }

  @Override
  public void unbind() {
    PayAtTableActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.items = null;
    target.subtotal = null;
    target.rewardDollars = null;
    target.newSubtotal = null;
    target.tax = null;
    target.amountDue = null;

    // Detaching the listener comes with nulling doneView, since the captured activity reference
    // lives on in the listener.
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
