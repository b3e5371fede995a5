/*
 * Fills the activity's view fields with views found by id and clears them on unbind. The
 * two-argument constructor does the lookups, and the one-argument form searches the activity
 * window's decor view. Unbind nulls the fields and works only once.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.venues.VenueList;
import com.pribevel.ui.widgets.MapWidget;
import com.pribevel.ui.widgets.SearchWidget;

public class VenueSearchBaseActivity_ViewBinding implements Unbinder {
  private VenueSearchBaseActivity target;

  public VenueSearchBaseActivity_ViewBinding(VenueSearchBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VenueSearchBaseActivity_ViewBinding(VenueSearchBaseActivity target, View source) {
    this.target = target;

    // The search widget is an optional lookup, so a layout without it leaves the field null, which
    // the activity checks; required lookups throw when their view is missing.
    target.searchWidget = Utils.findOptionalViewAsType(source, R.id.search, "field 'searchWidget'", SearchWidget.class);
    // A plain lookup with no type check, so this stays null if absent.
    target.searchArea = source.findViewById(R.id.search_area);
    target.map = Utils.findRequiredViewAsType(source, R.id.map_widget, "field 'map'", MapWidget.class);
    target.mapArea = Utils.findRequiredView(source, R.id.map_area, "field 'mapArea'");
    target.mapNoResults = Utils.findRequiredViewAsType(source, R.id.map_no_results, "field 'mapNoResults'", TextView.class);
    target.venueSearchListInstructionsHeader = Utils.findRequiredViewAsType(source, R.id.venue_search_list_instructions_header, "field 'venueSearchListInstructionsHeader'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", VenueList.class);
    target.listArea = Utils.findRequiredView(source, R.id.list_area, "field 'listArea'");
    target.listNoResults = Utils.findRequiredViewAsType(source, R.id.list_no_results, "field 'listNoResults'", TextView.class);
  }

  @Override
  public void unbind() {
    VenueSearchBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a second unbind call fails the check above.
    this.target = null;

    target.searchWidget = null;
    target.searchArea = null;
    target.map = null;
    target.mapArea = null;
    target.mapNoResults = null;
    target.venueSearchListInstructionsHeader = null;
    target.list = null;
    target.listArea = null;
    target.listNoResults = null;
  }
}
