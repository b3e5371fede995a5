/*
 * Connects the event screen's views to EventActivity and routes three tap targets to its
 * directions, call and website handlers. The parent binding runs first and binds the shared
 * buttons and main content. Then this class looks up each view under the given root, stores it in
 * the activity's field, and gives the three tap targets debounced listeners. unbind clears this
 * class's fields and listeners, then calls the parent's unbind, and works only once.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.AddressWidget;
import com.pribevel.ui.widgets.StaticMapWidget;

public class EventActivity_ViewBinding extends EventBaseActivity_ViewBinding {
  private EventActivity target;

  private View directionsView;

  private View callView;

  private View websiteView;

  public EventActivity_ViewBinding(EventActivity target) {
    // Searches the window's decor view, so the layout must already be set for the required lookups
    // to succeed.
    this(target, target.getWindow().getDecorView());
  }

  public EventActivity_ViewBinding(final EventActivity target, View source) {
    // The parent binds first, so the base fields and button listeners are in place before the
    // event-specific ones.
    super(target, source);

    this.target = target;

    View view;
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", StaticMapWidget.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", AddressWidget.class);
    // A missing view throws an exception whose message includes the description string, here
    // naming the handler it was needed for.
    view = Utils.findRequiredView(source, R.id.directions, "method 'onDirections'");
    // Kept only so that unbind can detach this listener later.
    directionsView = view;
    // Butter Knife's debouncing listener drops further taps until the current one has been posted
    // and run, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDirections();
      }
    });
    view = Utils.findRequiredView(source, R.id.call, "method 'onCall'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.website, "method 'onWebsite'");
    websiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebsite();
      }
    });
  }

  @Override
  public void unbind() {
    EventActivity target = this.target;
    // Calling unbind twice throws here, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomSheet = null;
    target.name = null;
    target.date = null;
    target.time = null;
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

    // Runs last, after this class's own fields are cleared, so the parent clears the base fields
    // and button listeners.
    super.unbind();
  }
}
