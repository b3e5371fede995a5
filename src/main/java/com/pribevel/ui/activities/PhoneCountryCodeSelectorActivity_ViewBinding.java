/*
 * Binds the country code selector's search widget, empty-state label and list into the activity's
 * fields, and sends clicks on the dismiss view to onDismiss. The dismiss view is kept in a field
 * only so that unbind can detach its listener after nulling the activity's fields. unbind may run
 * only once.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.account.PhoneCountryCodeList;
import com.pribevel.ui.widgets.SearchWidget;

public class PhoneCountryCodeSelectorActivity_ViewBinding implements Unbinder {
  private PhoneCountryCodeSelectorActivity target;

  private View view7f0a0127;

  /**
   * The decor view as root means the ids are searched across the whole window.
   */
  public PhoneCountryCodeSelectorActivity_ViewBinding(PhoneCountryCodeSelectorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneCountryCodeSelectorActivity_ViewBinding(final PhoneCountryCodeSelectorActivity target,
      View source) {
    this.target = target;

    View view;
    target.searchWidget = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchWidget'", SearchWidget.class);
    target.noResults = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'noResults'", TextView.class);
    target.countries = Utils.findRequiredViewAsType(source, R.id.countries, "field 'countries'", PhoneCountryCodeList.class);
    // Dismiss has no activity field; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.dismiss, "method 'onDismiss'");
    view7f0a0127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismiss();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneCountryCodeSelectorActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchWidget = null;
    target.noResults = null;
    target.countries = null;

    // Detaching the listener releases its reference to the activity.
    view7f0a0127.setOnClickListener(null);
    view7f0a0127 = null;
  }
}
