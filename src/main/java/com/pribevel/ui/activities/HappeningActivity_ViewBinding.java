/*
 * Connects a HappeningActivity to its layout. The constructor lets the base binding attach its own
 * views first, then finds each required view by id and stores it in the activity's fields. It also
 * gives the directions, call and website views click handlers that forward to the activity's
 * methods. unbind reverses all of this and may be called only once per binding.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.AddressWidget;
import com.pribevel.ui.widgets.StaticMapWidget;

public class HappeningActivity_ViewBinding extends EventBaseActivity_ViewBinding {

  /**
   * Holds the activity until unbind. It becomes null afterwards, which marks the binding as
   * cleared.
   */
  private HappeningActivity target;

  /**
   * The activity has no fields for the clickable views, so they are kept here and unbind can
   * remove their listeners.
   */
  private View directionsView;

  private View callView;

  private View websiteView;

  public HappeningActivity_ViewBinding(HappeningActivity activity) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(activity, activity.getWindow().getDecorView());
  }

  public HappeningActivity_ViewBinding(final HappeningActivity target, View view) {
    // The base class binds its views first. ButterKnife's findRequiredView throws
    // IllegalStateException, naming the field or method from the description string, when a view
    // id is missing.
    super(target, view);

    this.target = target;

    target.bottomSheet = Utils.findRequiredView(view, R.id.bottom_sheet, "field 'bottomSheet'");
    target.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(view, R.id.info, "field 'info'", TextView.class);
    target.price = Utils.findRequiredViewAsType(view, R.id.price, "field 'price'", TextView.class);
    target.location = Utils.findRequiredViewAsType(view, R.id.location, "field 'location'", TextView.class);
    target.description = Utils.findRequiredViewAsType(view, R.id.description, "field 'description'", TextView.class);
    target.map = Utils.findRequiredViewAsType(view, R.id.map, "field 'map'", StaticMapWidget.class);
    target.address = Utils.findRequiredViewAsType(view, R.id.address, "field 'address'", AddressWidget.class);
    View directions = Utils.findRequiredView(view, R.id.directions, "method 'onDirections'");
    directionsView = directions;
    // ButterKnife's debouncing listener drops repeat taps that arrive before the previous click
    // has finished dispatching, so a double tap calls onDirections only once.
    directions.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onDirections();
      }
    });
    View call = Utils.findRequiredView(view, R.id.call, "method 'onCall'");
    callView = call;
    call.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onCall();
      }
    });
    View website = Utils.findRequiredView(view, R.id.website, "method 'onWebsite'");
    websiteView = website;
    website.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onWebsite();
      }
    });
  }

  @Override
  public void unbind() {
    HappeningActivity target = this.target;
    // The first call nulls target, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomSheet = null;
    target.name = null;
    target.info = null;
    target.price = null;
    target.location = null;
    target.description = null;
    target.map = null;
    target.address = null;

    directionsView.setOnClickListener(null);
    directionsView = null;
    callView.setOnClickListener(null);
    callView = null;
    websiteView.setOnClickListener(null);
    websiteView = null;

    // The base class clears its own bindings after this level has released its fields and
    // listeners.
    super.unbind();
  }
}
