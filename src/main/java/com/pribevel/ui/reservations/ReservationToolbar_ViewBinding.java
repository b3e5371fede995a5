/*
 * Binds the title and up views of a ReservationToolbar and routes clicks on the up view to
 * onUpButton. The clicked view is kept in view7f0a03e6 so unbind can remove its listener as well
 * as clearing the fields.
 */
package com.pribevel.ui.reservations;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class ReservationToolbar_ViewBinding implements Unbinder {
  private ReservationToolbar target;

  private View view7f0a03e6;

  public ReservationToolbar_ViewBinding(ReservationToolbar target) {
    this(target, target);
  }

  public ReservationToolbar_ViewBinding(final ReservationToolbar target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.up, "field 'back' and method 'onUpButton'");
    target.back = Utils.castView(view, R.id.up, "field 'back'", ImageView.class);
    view7f0a03e6 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // calls onUpButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUpButton();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    ReservationToolbar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;

    // Removing the listener drops the anonymous listener's reference to the toolbar.
    view7f0a03e6.setOnClickListener(null);
    view7f0a03e6 = null;
  }
}
