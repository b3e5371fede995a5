/*
 * Sets TopBarBadge's image and indicator fields from child views found by id in a source view, and
 * nulls them again on unbind. The one-argument constructor uses the badge itself as the source;
 * the findRequired lookups throw if a view with that id is missing.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class TopBarBadge_ViewBinding implements Unbinder {
  private TopBarBadge target;

  public TopBarBadge_ViewBinding(TopBarBadge target) {
    this(target, target);
  }

  public TopBarBadge_ViewBinding(TopBarBadge target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
  }

  @Override
  public void unbind() {
    TopBarBadge target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.indicator = null;
  }
}
