/*
 * Sets UserProfileBadge's avatar and indicator fields from child views found by id, and nulls them
 * on unbind. Binding has to happen after the badge's layout is inflated, because the required
 * lookups throw when an id is missing; a second unbind throws too.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class UserProfileBadge_ViewBinding implements Unbinder {
  private UserProfileBadge target;

  public UserProfileBadge_ViewBinding(UserProfileBadge target) {
    this(target, target);
  }

  public UserProfileBadge_ViewBinding(UserProfileBadge target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
  }

  @Override
  public void unbind() {
    UserProfileBadge target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.indicator = null;
  }
}
