/*
 * Binds LoyaltyCheckInVenueSearchActivity's own views on top of
 * VenueSearchBaseActivity_ViewBinding. The superclass constructor runs first on the same root
 * view. Then the bottom tile, three text views and the check-in button are looked up, and the
 * button gets a debounced click listener that calls onCheckIn. unbind clears this class's fields
 * and listener before calling the superclass unbind, and throws IllegalStateException if it is
 * called twice.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class LoyaltyCheckInVenueSearchActivity_ViewBinding extends VenueSearchBaseActivity_ViewBinding {
  private LoyaltyCheckInVenueSearchActivity target;

  private View checkInView;

  public LoyaltyCheckInVenueSearchActivity_ViewBinding(LoyaltyCheckInVenueSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoyaltyCheckInVenueSearchActivity_ViewBinding(final LoyaltyCheckInVenueSearchActivity target,
      View source) {
    // The base bindings are made before this class's lookups, so a missing base view fails first.
    super(target, source);

    this.target = target;

    View view;
    target.bottomTile = Utils.findRequiredView(source, R.id.bottom_tile, "field 'bottomTile'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.cityStateZip = Utils.findRequiredViewAsType(source, R.id.city_state_zip, "field 'cityStateZip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.check_in, "method 'onCheckIn'");
    checkInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckIn();
      }
    });
  }

  @Override
  public void unbind() {
    LoyaltyCheckInVenueSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomTile = null;
    target.name = null;
    target.address = null;
    target.cityStateZip = null;

    checkInView.setOnClickListener(null);
    checkInView = null;

    // Base bindings are released last, the reverse of construction order.
    super.unbind();
  }
}
