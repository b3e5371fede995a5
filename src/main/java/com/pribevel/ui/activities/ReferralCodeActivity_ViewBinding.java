/*
 * Connects ReferralCodeActivity's annotated fields to the views of its layout and routes taps on
 * the action button to onAction. The constructor looks up each view by id and fails with a message
 * naming the field when one is missing or of the wrong type. unbind later nulls those fields and
 * drops the click listener.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class ReferralCodeActivity_ViewBinding implements Unbinder {
  private ReferralCodeActivity target;

  private View actionView;

  public ReferralCodeActivity_ViewBinding(ReferralCodeActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ReferralCodeActivity_ViewBinding(final ReferralCodeActivity target, View source) {
    this.target = target;

    target.headline = Utils.findRequiredViewAsType(source, R.id.headline, "field 'headline'", TextView.class);
    target.hostNameInputView = Utils.findRequiredViewAsType(source, R.id.host_name, "field 'hostNameInputView'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onAction'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", Button.class);
    actionView = view;
    // The click goes through ButterKnife's debouncing listener before reaching the activity's
    // onAction.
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
    ReferralCodeActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headline = null;
    target.hostNameInputView = null;
    target.action = null;
    target.spinner = null;

    actionView.setOnClickListener(null);
    actionView = null;
  }
}
