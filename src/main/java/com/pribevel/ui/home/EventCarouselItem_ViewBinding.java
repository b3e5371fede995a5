/*
 * Connects an EventCarouselItem to the views in its layout. The base binding runs first, then
 * title, time and location are looked up by id and must exist, while the party pass indicator may
 * be missing. unbind() clears these fields and then lets the base class clear its own.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;

public class EventCarouselItem_ViewBinding extends CarouselItem_ViewBinding {
  private EventCarouselItem target;

  @UiThread
  public EventCarouselItem_ViewBinding(EventCarouselItem target) {
    this(target, target);
  }

  @UiThread
  public EventCarouselItem_ViewBinding(EventCarouselItem target, View source) {
    super(target, source);
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    // This lookup is optional. Layouts without party_pass_indicator leave the field null, so any
    // code that uses it must check for null.
    target.partyPassIndicator = Utils.findOptionalViewAsType(source, R.id.party_pass_indicator, "field 'partyPassIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    EventCarouselItem target = this.target;
    // A second unbind() call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.time = null;
    target.location = null;
    target.partyPassIndicator = null;

    super.unbind();
  }
}
