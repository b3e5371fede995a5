/*
 * Wires a ReservationActivity's view fields to views looked up by id in its layout and routes
 * clicks on the action button to onAction. The constructor fills every field in one pass. unbind
 * later nulls them all and detaches the click listener, so it may be called at most once per
 * binding.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.reservations.ReservationAttributeWidget;
import com.pribevel.ui.widgets.SpinnerWidget;

public class ReservationActivity_ViewBinding implements Unbinder {
  private ReservationActivity target;

  /**
   * Holds the action button separately so unbind can still remove its click listener after the
   * activity's own fields are cleared.
   */
  private View view775;

  public ReservationActivity_ViewBinding(ReservationActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ReservationActivity_ViewBinding(final ReservationActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is absent or the view
    // has another type. A layout change therefore fails at bind time rather than as a null later
    // on.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.partySizeAttribute = Utils.findRequiredViewAsType(source, R.id.party_size, "field 'partySizeAttribute'", ReservationAttributeWidget.class);
    target.dateAttribute = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateAttribute'", ReservationAttributeWidget.class);
    target.timeAttribute = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeAttribute'", ReservationAttributeWidget.class);
    target.extra = Utils.findRequiredViewAsType(source, R.id.extra, "field 'extra'", EditText.class);
    target.emailOptIn = Utils.findRequiredViewAsType(source, R.id.email_opt_in, "field 'emailOptIn'", SwitchCompat.class);
    target.emailOptInArea = Utils.findRequiredView(source, R.id.email_opt_in_area, "field 'emailOptInArea'");
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onAction'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", Button.class);
    view775 = view;
    // The debouncing listener drops further clicks that arrive in quick succession, so a double
    // tap calls onAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    target.disclaimer = Utils.findRequiredViewAsType(source, R.id.disclaimer, "field 'disclaimer'", TextView.class);
    target.cancellationSpacer = Utils.findRequiredView(source, R.id.cancellation_spacer, "field 'cancellationSpacer'");
  }

  @Override
  public void unbind() {
    ReservationActivity target = this.target;
    // A second unbind throws rather than passing silently, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.location = null;
    target.partySizeAttribute = null;
    target.dateAttribute = null;
    target.timeAttribute = null;
    target.extra = null;
    target.emailOptIn = null;
    target.emailOptInArea = null;
    target.action = null;
    target.spinner = null;
    target.disclaimer = null;
    target.cancellationSpacer = null;

    // Removing the listener also drops the anonymous listener's captured reference to the
    // activity.
    view775.setOnClickListener(null);
    view775 = null;
  }
}
