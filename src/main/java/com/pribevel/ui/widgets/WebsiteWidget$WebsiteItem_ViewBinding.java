/*
 * Binds the title, chevron and divider views of a WebsiteWidget.WebsiteItem from a source view,
 * and drops those references on unbind. The single-argument constructor uses the item itself as
 * the source, which matches how the item inflates its row layout into itself.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class WebsiteWidget$WebsiteItem_ViewBinding implements Unbinder {
  private WebsiteWidget.WebsiteItem target;

  public WebsiteWidget$WebsiteItem_ViewBinding(WebsiteWidget.WebsiteItem target) {
    this(target, target);
  }

  public WebsiteWidget$WebsiteItem_ViewBinding(WebsiteWidget.WebsiteItem target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(
      source, R.id.title, "field 'title'", TextView.class);
    target.chevron = Utils.findRequiredViewAsType(
      source, R.id.chevron, "field 'chevron'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override public void unbind() {
    WebsiteWidget.WebsiteItem target = this.target;
    // Nulling target before the fields makes this binding usable once, so any later unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.chevron = null;
    target.divider = null;
  }
}
