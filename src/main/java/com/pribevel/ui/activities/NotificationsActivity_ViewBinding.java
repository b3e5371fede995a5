/*
 * Binds the list, the no-results label and the spinner of NotificationsActivity by id from a root
 * view. Utils.findRequiredViewAsType fails if a view is missing or has the wrong type. unbind
 * nulls the three fields again.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.notifications.NotificationList;
import com.pribevel.ui.widgets.SpinnerWidget;

public class NotificationsActivity_ViewBinding implements Unbinder {
  private NotificationsActivity target;

  public NotificationsActivity_ViewBinding(NotificationsActivity target) {
    // The root is the window's decor view, so the content view must already be set; onCreate binds
    // right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public NotificationsActivity_ViewBinding(NotificationsActivity target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", NotificationList.class);
    target.noResults = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'noResults'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  public void unbind() {
    NotificationsActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.noResults = null;
    target.spinner = null;
  }
}
