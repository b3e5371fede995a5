/*
 * Binds a SocialWidget's follow text and social accounts container from a source view into its
 * fields, and unbind clears them again; the container has to be bound before setSocialAccounts
 * adds rows to it.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class SocialWidget_ViewBinding implements Unbinder {
  private SocialWidget target;

  public SocialWidget_ViewBinding(SocialWidget target) {
    this(target, target);
  }

  public SocialWidget_ViewBinding(SocialWidget target, View source) {
    this.target = target;

    target.follow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'follow'", TextView.class);
    target.socialAccounts = Utils.findRequiredViewAsType(source, R.id.social_accounts, "field 'socialAccounts'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SocialWidget target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.follow = null;
    target.socialAccounts = null;
  }
}
