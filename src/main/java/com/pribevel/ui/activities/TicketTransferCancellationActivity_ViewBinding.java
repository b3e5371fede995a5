/*
 * Connects TicketTransferCancellationActivity's email, action and spinner fields to views found
 * under a root view, and routes clicks on the action view to onAction. unbind reverses all of it.
 * The one-argument constructor uses the window's decor view as that root.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class TicketTransferCancellationActivity_ViewBinding implements Unbinder {
  private TicketTransferCancellationActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View view7f0a0030;

  public TicketTransferCancellationActivity_ViewBinding(
      TicketTransferCancellationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TicketTransferCancellationActivity_ViewBinding(
      final TicketTransferCancellationActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: it throws, naming the field, if the id is absent or the view has another
    // type.
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onAction'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", Button.class);
    view7f0a0030 = view;
    // ButterKnife's debouncing listener drops repeat clicks posted in the same frame, so a double
    // tap calls onAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  public void unbind() {
    TicketTransferCancellationActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.action = null;
    target.spinner = null;

    view7f0a0030.setOnClickListener(null);
    view7f0a0030 = null;
  }
}
