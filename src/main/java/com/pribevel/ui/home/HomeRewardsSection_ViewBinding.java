/*
 * Binds HomeRewardsSection's loyalty and guest views and wires a click on the guest view to
 * onJoinNowTap. The guest view is also kept in a field of this binding, so unbind can remove the
 * click listener after the section's own fields are nulled.
 */
package com.pribevel.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class HomeRewardsSection_ViewBinding implements Unbinder {
  private HomeRewardsSection target;

  /**
   * Kept separately from target.guestSection, so the listener can still be removed after the
   * target's fields are cleared.
   */
  private View boundGuestSectionView;

  @UiThread
  public HomeRewardsSection_ViewBinding(HomeRewardsSection target) {
    // With one argument, the section itself is the root searched for child views.
    this(target, target);
  }

  @UiThread
  public HomeRewardsSection_ViewBinding(final HomeRewardsSection target, View source) {
    this.target = target;

    target.loyaltySection = Utils.findRequiredViewAsType(source, R.id.loyalty_section, "field 'loyaltySection'", LoyaltySection.class);
    View view;
    // A single lookup serves both the field and the click binding, so one missing view fails with
    // a message that names both.
    view = Utils.findRequiredView(source, R.id.guest_section, "field 'guestSection' and method 'onJoinNowTap'");
    target.guestSection = view;
    boundGuestSectionView = view;
    // The debouncing listener drops clicks that come too quickly after one another, so a double
    // tap calls onJoinNowTap only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinNowTap();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeRewardsSection target = this.target;
    // target is cleared on the first unbind, so a repeated call always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loyaltySection = null;
    target.guestSection = null;

    // Removing the listener stops later taps from calling into the unbound section.
    boundGuestSectionView.setOnClickListener(null);
    boundGuestSectionView = null;
  }
}
