/*
 * Binds the website_list LinearLayout of a WebsiteWidget from a source view, failing at bind time
 * if it is missing or of another type, and nulls it on unbind. A second unbind throws
 * IllegalStateException.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class WebsiteWidget_ViewBinding implements Unbinder {
  private WebsiteWidget target;

  public WebsiteWidget_ViewBinding(WebsiteWidget target) {
    this(target, target);
  }

  public WebsiteWidget_ViewBinding(WebsiteWidget target, View source) {
    this.target = target;

    target.websiteList = Utils.findRequiredViewAsType(
      source, R.id.website_list, "field 'websiteList'", LinearLayout.class);
  }

  @Override public void unbind() {
    WebsiteWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.websiteList = null;
  }
}
