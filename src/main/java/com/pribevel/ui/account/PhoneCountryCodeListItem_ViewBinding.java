/*
 * Finds the country name, phone code and flag views of a PhoneCountryCodeListItem by id after the
 * base CarouselItem_ViewBinding constructor runs, and on unbind nulls them before the base unbind.
 */
package com.pribevel.ui.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class PhoneCountryCodeListItem_ViewBinding extends CarouselItem_ViewBinding {
  private PhoneCountryCodeListItem target;

  public PhoneCountryCodeListItem_ViewBinding(PhoneCountryCodeListItem target) {
    // The item itself serves as the view searched for its children.
    this(target, target);
  }

  public PhoneCountryCodeListItem_ViewBinding(PhoneCountryCodeListItem target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class.
    target.countryName = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'countryName'", TextView.class);
    target.phoneCode = Utils.findRequiredViewAsType(source, R.id.phone_code, "field 'phoneCode'", TextView.class);
    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", ImageView.class);
  }

  @Override
  public void unbind() {
    PhoneCountryCodeListItem target = this.target;
    // Calling unbind twice throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryName = null;
    target.phoneCode = null;
    target.flag = null;

    super.unbind();
  }
}
