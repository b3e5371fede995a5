/*
 * Binds the views of a VenuesFragment to its fields, wires the cancel and reservation-filter
 * clicks, and undoes all of it on unbind. The constructor looks up each view by id in the source
 * view and fails with a message naming the field if a view is absent or of the wrong type. It
 * attaches debounced click listeners that call onCancel and onReservationFilter. unbind clears the
 * fields and listeners and can run only once.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.pribevel.R;
import com.pribevel.ui.venues.VenuesGrid;
import com.pribevel.ui.widgets.ReservationFilterWidget;
import com.pribevel.ui.widgets.SearchWidget;

public class VenuesFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private VenuesFragment target;

  /**
   * Views with click listeners are kept here so unbind can detach the listeners after the target's
   * fields are cleared.
   */
  private View cancelView;
  private View reservationFilterView;

  public VenuesFragment_ViewBinding(final VenuesFragment target, View source) {
    this.target = target;

    target.searchWidget = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchWidget'", SearchWidget.class);
    target.searchArea = Utils.findRequiredView(source, R.id.search_area, "field 'searchArea'");
    View view;
    // The cancel view is both a field and a click source, so the same view is stored in both
    // places.
    target.cancel = view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onCancel'");
    cancelView = view;
    // The debouncing listener ignores taps that come too close together, so a burst of taps calls
    // onCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    target.venueFilter = Utils.findRequiredViewAsType(source, R.id.venue_filter, "field 'venueFilter'", TabLayout.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", VenuesGrid.class);
    target.refresher = Utils.findRequiredViewAsType(source, R.id.refresher, "field 'refresher'", SwipeRefreshLayout.class);
    target.gridArea = Utils.findRequiredViewAsType(source, R.id.grid_area, "field 'gridArea'", NestedScrollView.class);
    target.noResults = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'noResults'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reservations_filter, "field 'reservationFilter' and method 'onReservationFilter'");
    // The view is looked up as a plain View so the same reference can carry the listener, then
    // cast. A view of another type fails here with a message naming the field.
    target.reservationFilter = Utils.castView(view, R.id.reservations_filter, "field 'reservationFilter'", ReservationFilterWidget.class);
    reservationFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReservationFilter();
      }
    });
    target.openTableFooter = Utils.findRequiredView(source, R.id.opentable_footer, "field 'openTableFooter'");
  }

  @Override
  public void unbind() {
    VenuesFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchWidget = null;
    target.searchArea = null;
    target.cancel = null;
    target.venueFilter = null;
    target.grid = null;
    target.refresher = null;
    target.gridArea = null;
    target.noResults = null;
    target.reservationFilter = null;
    target.openTableFooter = null;

    // Listeners are removed through the kept views, since the target's fields are already null by
    // this point.
    cancelView.setOnClickListener(null);
    cancelView = null;
    reservationFilterView.setOnClickListener(null);
    reservationFilterView = null;
  }
}
