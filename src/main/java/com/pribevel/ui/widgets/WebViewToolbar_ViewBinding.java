/*
 * Fills the three view fields of a WebViewToolbar by finding their ids in a source view, and nulls
 * them again on unbind. Each lookup is required, so a missing id or wrong view type fails at bind
 * time rather than leaving a null field.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class WebViewToolbar_ViewBinding implements Unbinder {
  private WebViewToolbar target;

  public WebViewToolbar_ViewBinding(WebViewToolbar target) {
    this(target, target);
  }

  public WebViewToolbar_ViewBinding(WebViewToolbar target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(
      source, R.id.up, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(
      source, R.id.title, "field 'title'", TextView.class);
    target.done = Utils.findRequiredView(source, R.id.done, "field 'done'");
  }

  @Override public void unbind() {
    WebViewToolbar target = this.target;
    // Clearing target first makes the binding one-shot, so any second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.done = null;
  }
}
