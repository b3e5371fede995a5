/*
 * Binds the flag image and the phone-code label of a PhoneCountryCodeWidget to their views, and
 * clears both fields again on unbind.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class PhoneCountryCodeWidget_ViewBinding implements Unbinder {
  private PhoneCountryCodeWidget target;

  /**
   * Uses the widget itself as the view tree to search. A missing id makes the ButterKnife lookup
   * throw, with the quoted field description in the message.
   */
  public PhoneCountryCodeWidget_ViewBinding(PhoneCountryCodeWidget target) {
    this(target, target);
  }

  public PhoneCountryCodeWidget_ViewBinding(PhoneCountryCodeWidget target, View source) {
    this.target = target;

    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", ImageView.class);
    target.codeLabel = Utils.findRequiredViewAsType(source, R.id.phone_code, "field 'codeLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneCountryCodeWidget target = this.target;
    // Unbind works once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flag = null;
    target.codeLabel = null;
  }
}
