/*
 * Attaches TextViewerActivity's web field to the WebView with id web under a source view, and
 * fails at bind time if that view is missing. unbind clears the field and throws if it is called a
 * second time.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class TextViewerActivity_ViewBinding implements Unbinder {
  private TextViewerActivity target;

  public TextViewerActivity_ViewBinding(TextViewerActivity target) {
    // Searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TextViewerActivity_ViewBinding(TextViewerActivity target, View source) {
    this.target = target;

    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", WebView.class);
  }

  @Override
  public void unbind() {
    TextViewerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
  }
}
