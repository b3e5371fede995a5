/*
 * Looks up the notification settings screen's two SwitchCompat views and its SpinnerWidget in a
 * view tree and stores them on the activity's fields. Unbind clears those fields again. The
 * one-argument constructor uses the window's decor view as that tree, so it can only run after the
 * activity's content view has been set.
 */
package com.pribevel.ui.activities;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class NotificationsSettingsActivity_ViewBinding implements Unbinder {
  private NotificationsSettingsActivity target;

  public NotificationsSettingsActivity_ViewBinding(NotificationsSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NotificationsSettingsActivity_ViewBinding(NotificationsSettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted text names the field in that error.
    target.pushNotifications = Utils.findRequiredViewAsType(source, R.id.push_notifications, "field 'pushNotifications'", SwitchCompat.class);
    target.newsletter = Utils.findRequiredViewAsType(source, R.id.newsletter, "field 'newsletter'", SwitchCompat.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  public void unbind() {
    NotificationsSettingsActivity target = this.target;
    // Unbinding works once: target is nulled before the fields, so a second call fails here
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pushNotifications = null;
    target.newsletter = null;
    target.spinner = null;
  }
}
