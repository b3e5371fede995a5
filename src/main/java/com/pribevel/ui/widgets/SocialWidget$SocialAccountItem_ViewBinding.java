/*
 * Looks up the icon, handle text, chevron and divider views of one social account row inside a
 * source view and stores them in the row's fields; unbind clears those fields and may be called
 * only once.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class SocialWidget$SocialAccountItem_ViewBinding implements Unbinder {
  private SocialWidget.SocialAccountItem target;

  public SocialWidget$SocialAccountItem_ViewBinding(SocialWidget.SocialAccountItem target) {
    // The row view serves as its own search root.
    this(target, target);
  }

  public SocialWidget$SocialAccountItem_ViewBinding(SocialWidget.SocialAccountItem target,
      View source) {
    this.target = target;

    target.socialIcon = Utils.findRequiredViewAsType(source, R.id.social_icon, "field 'socialIcon'", ImageView.class);
    target.handle = Utils.findRequiredViewAsType(source, R.id.handle, "field 'handle'", TextView.class);
    target.chevron = Utils.findRequiredViewAsType(source, R.id.chevron, "field 'chevron'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    SocialWidget.SocialAccountItem target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.socialIcon = null;
    target.handle = null;
    target.chevron = null;
    target.divider = null;
  }
}
