/*
 * Binds the container, label and checkmark of a PreferredVenueTypeSelectorItem and sends every
 * touch event on the container to the item's onTouch; unbind clears the fields and removes that
 * listener.
 */
package com.pribevel.ui.account;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class PreferredVenueTypeSelectorItem_ViewBinding implements Unbinder {
  private PreferredVenueTypeSelectorItem target;

  /**
   * Kept so unbind can detach the touch listener after the target's fields have been nulled.
   */
  private View view7f0a00e9;

  public PreferredVenueTypeSelectorItem_ViewBinding(PreferredVenueTypeSelectorItem target) {
    this(target, target);
  }

  public PreferredVenueTypeSelectorItem_ViewBinding(final PreferredVenueTypeSelectorItem target,
      View source) {
    this.target = target;

    View view;
    // Throws if the container id is missing from source.
    view = Utils.findRequiredView(source, R.id.container, "field 'container' and method 'onTouch'");
    target.container = view;
    view7f0a00e9 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        target.onTouch(event);
        // Returning true consumes every event, including those onTouch ignores, so the container's
        // own touch handling, clicks included, never runs.
        return true;
      }
    });
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.checkmark = Utils.findRequiredView(source, R.id.checkmark, "field 'checkmark'");
  }

  @Override
  public void unbind() {
    PreferredVenueTypeSelectorItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.label = null;
    target.checkmark = null;

    view7f0a00e9.setOnTouchListener(null);
    view7f0a00e9 = null;
  }
}
