/*
 * Assigns a HomeToolbar's badge, back, filter, city and profile view fields from views looked up
 * by id under a source view, and routes clicks on the up view to the toolbar's onUpButton. unbind
 * reverses both steps. It may run only once, because it clears the stored target on its first
 * call.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class HomeToolbar_ViewBinding implements Unbinder {
  private HomeToolbar target;

  /**
   * Kept so unbind can still detach the click listener after the toolbar's back field has been
   * nulled.
   */
  private View upView;

  public HomeToolbar_ViewBinding(HomeToolbar target) {
    this(target, target);
  }

  public HomeToolbar_ViewBinding(final HomeToolbar target, View source) {
    this.target = target;

    target.notificationsBadge = Utils.findRequiredViewAsType(source, R.id.notifications, "field 'notificationsBadge'", TopBarBadge.class);
    target.ticketsBadge = Utils.findRequiredViewAsType(source, R.id.tickets, "field 'ticketsBadge'", TopBarBadge.class);
    View view = Utils.findRequiredView(source, R.id.up, "field 'back' and method 'onUpButton'");
    target.back = Utils.castView(view, R.id.up, "field 'back'", ImageView.class);
    upView = view;
    // The click reaches onUpButton through ButterKnife's debouncing listener, which drops a click
    // that arrives while another is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUpButton();
      }
    });
    target.filter = Utils.findRequiredView(source, R.id.filter, "field 'filter'");
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.userProfileBadge = Utils.findRequiredViewAsType(source, R.id.profile, "field 'userProfileBadge'", UserProfileBadge.class);
  }

  @Override
  public void unbind() {
    HomeToolbar target = this.target;
    // The target is nulled on the first unbind, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationsBadge = null;
    target.ticketsBadge = null;
    target.back = null;
    target.filter = null;
    target.city = null;
    target.userProfileBadge = null;

    upView.setOnClickListener(null);
    upView = null;
  }
}
