/*
 * Binds the container ViewGroup of a PreferredVenueTypeSelector by id and nulls it on unbind; a
 * second unbind throws.
 */
package com.pribevel.ui.account;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class PreferredVenueTypeSelector_ViewBinding implements Unbinder {
  private PreferredVenueTypeSelector target;

  public PreferredVenueTypeSelector_ViewBinding(PreferredVenueTypeSelector target) {
    this(target, target);
  }

  public PreferredVenueTypeSelector_ViewBinding(PreferredVenueTypeSelector target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a ViewGroup.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    PreferredVenueTypeSelector target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
