/*
 * Connects `SignUpBonusWidget` to its layout: it finds the reward, asterisk, info and second-row
 * views in the source view and assigns them to the widget's fields. Unlike the carousel item
 * bindings, it has no base binding to call. `unbind` nulls all four fields.
 */
package com.pribevel.ui.loyalty;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class SignUpBonusWidget_ViewBinding implements Unbinder {
  private SignUpBonusWidget target;

  public SignUpBonusWidget_ViewBinding(SignUpBonusWidget target) {
    // The widget itself is the view searched for its child views.
    this(target, target);
  }

  public SignUpBonusWidget_ViewBinding(SignUpBonusWidget target, View source) {
    this.target = target;

    target.reward = Utils.findRequiredViewAsType(source, R.id.reward, "field 'reward'", TextView.class);
    target.asterisk = Utils.findRequiredViewAsType(source, R.id.asterisk, "field 'asterisk'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    // The second row is bound as a plain View because it is only shown or hidden.
    target.secondRow = Utils.findRequiredView(source, R.id.second_row, "field 'secondRow'");
  }

  @Override
  public void unbind() {
    SignUpBonusWidget target = this.target;
    // A second `unbind` throws, because the first call nulls `target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reward = null;
    target.asterisk = null;
    target.info = null;
    target.secondRow = null;
  }
}
