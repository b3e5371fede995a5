/*
 * Finds an AddressWidget's title and its four address text views in the view tree and assigns them
 * to the widget's fields; unbind nulls all five and throws if it is called a second time.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class AddressWidget_ViewBinding implements Unbinder {
  private AddressWidget target;

  @UiThread
  public AddressWidget_ViewBinding(AddressWidget target) {
    this(target, target);
  }

  @UiThread
  public AddressWidget_ViewBinding(AddressWidget target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view is not a TextView and names the field
    // in the message, so a layout missing any of these views fails at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.address1 = Utils.findRequiredViewAsType(source, R.id.address_1, "field 'address1'", TextView.class);
    target.address2 = Utils.findRequiredViewAsType(source, R.id.address_2, "field 'address2'", TextView.class);
    target.cityStateZip = Utils.findRequiredViewAsType(source, R.id.city_state_zip, "field 'cityStateZip'", TextView.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", TextView.class);
  }

  @Override
  public void unbind() {
    AddressWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, which makes a repeated unbind fail the null check above.
    this.target = null;

    target.title = null;
    target.address1 = null;
    target.address2 = null;
    target.cityStateZip = null;
    target.country = null;
  }
}
