/*
 * Fills NewsFragment's news field with the NewsWidget whose id is news in an inflated view, and
 * clears it again on unbind. A second unbind throws IllegalStateException.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.NewsWidget;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    // Fails with an exception naming field 'news' if the view is missing or is not a NewsWidget.
    target.news = Utils.findRequiredViewAsType(source, R.id.news, "field 'news'", NewsWidget.class);
  }

  @Override
  public void unbind() {
    NewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.news = null;
  }
}
