/*
 * Stores the toolbar's up, refresh, cancelTransfer and actions views from source, and sends
 * debounced clicks on the up view to onUpButton. Only the up view gets a listener here; refresh
 * and cancel transfer listeners come through the toolbar's own setters.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class TicketWalletToolbar_ViewBinding implements Unbinder {
  private TicketWalletToolbar target;

  private View view7f0a03e6;

  public TicketWalletToolbar_ViewBinding(TicketWalletToolbar target) {
    this(target, target);
  }

  public TicketWalletToolbar_ViewBinding(final TicketWalletToolbar target, View source) {
    this.target = target;

    View view;
    // The up view backs both a field and a click method. It is looked up once, cast to ImageView
    // for the field, and kept in view7f0a03e6 for unbind.
    view = Utils.findRequiredView(source, R.id.up, "field 'up' and method 'onUpButton'");
    target.up = Utils.castView(view, R.id.up, "field 'up'", ImageView.class);
    view7f0a03e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpButton();
      }
    });
    target.refresh = Utils.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.cancelTransfer = Utils.findRequiredView(source, R.id.cancel_transfer, "field 'cancelTransfer'");
    target.actions = Utils.findRequiredView(source, R.id.actions, "field 'actions'");
  }

  @Override
  public void unbind() {
    TicketWalletToolbar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.up = null;
    target.refresh = null;
    target.cancelTransfer = null;
    target.actions = null;

    // Removes the listener so later clicks no longer call onUpButton on a toolbar whose bound
    // fields are now null.
    view7f0a03e6.setOnClickListener(null);
    view7f0a03e6 = null;
  }
}
