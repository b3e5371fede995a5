/*
 * Connects the four text views of an employee wallet row to the fields of its
 * EmployeeWalletListItem, and releases them again. The one-argument constructor passes the item as
 * both target and source, so the ids are looked up inside the item itself. The two-argument form
 * runs the superclass binding first and then resolves each id. unbind may run once per binding.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class LoyaltyFragment$ItemList$EmployeeWalletListItem_ViewBinding extends CarouselItem_ViewBinding {
  private LoyaltyFragment.ItemList.EmployeeWalletListItem target;

  @UiThread
  public LoyaltyFragment$ItemList$EmployeeWalletListItem_ViewBinding(LoyaltyFragment.ItemList.EmployeeWalletListItem target) {
    this(target, target);
  }

  @UiThread
  public LoyaltyFragment$ItemList$EmployeeWalletListItem_ViewBinding(LoyaltyFragment.ItemList.EmployeeWalletListItem target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if source has no view with the id or the view is not a TextView, so the
    // row layout must provide balance, currency, name and expiration.
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    target.currency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'currency'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.expiration = Utils.findRequiredViewAsType(source, R.id.expiration, "field 'expiration'", TextView.class);
  }

  @Override
  public void unbind() {
    LoyaltyFragment.ItemList.EmployeeWalletListItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balance = null;
    target.currency = null;
    target.name = null;
    target.expiration = null;

    super.unbind();
  }
}
