/*
 * Binds the thirteen section and container fields of a HomeFragment to views found under a root
 * view, and clears them again on unbind. Every lookup is required, so a layout that lacks any of
 * these ids, or holds a view of another type, fails at bind time instead of leaving a null field.
 * The constructor must run before the fragment uses these fields, and unbind may be called only
 * once, since a second call throws.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.DeliverySection;
import com.pribevel.ui.home.EventsSection;
import com.pribevel.ui.home.HappeningsSection;
import com.pribevel.ui.home.HomeCarouselWidget;
import com.pribevel.ui.home.HomeRewardsSection;
import com.pribevel.ui.home.NowTrendingSection;
import com.pribevel.ui.home.PromotionsSection;
import com.pribevel.ui.home.ReservationsSection;
import com.pribevel.ui.home.SingleColumnHomeScreenList;
import com.pribevel.ui.home.VenuesSection;
import com.pribevel.ui.loyalty.SignUpBonusWidget;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks a binding that has already been
   * released.
   */
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.homeRewardsSection = Utils.findRequiredViewAsType(source, R.id.rewards_section, "field 'homeRewardsSection'", HomeRewardsSection.class);
    target.signUpBonusSection = Utils.findRequiredViewAsType(source, R.id.signup_bonus_section, "field 'signUpBonusSection'", SignUpBonusWidget.class);
    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel_widget, "field 'carousel'", HomeCarouselWidget.class);
    target.upcomingReservationsSection = Utils.findRequiredViewAsType(source, R.id.upcoming_reservations, "field 'upcomingReservationsSection'", ReservationsSection.class);
    target.nowTrendingSection = Utils.findRequiredViewAsType(source, R.id.now_trending, "field 'nowTrendingSection'", NowTrendingSection.class);
    // promotions is required here, while the events screens bind the same id as optional.
    target.promotionsSection = Utils.findRequiredViewAsType(source, R.id.promotions, "field 'promotionsSection'", PromotionsSection.class);
    target.deliverySection = Utils.findRequiredViewAsType(source, R.id.delivery, "field 'deliverySection'", DeliverySection.class);
    // restaurants and clubs both bind VenuesSection views, told apart only by their ids.
    target.restaurantsSection = Utils.findRequiredViewAsType(source, R.id.restaurants, "field 'restaurantsSection'", VenuesSection.class);
    target.happeningsSection = Utils.findRequiredViewAsType(source, R.id.happenings, "field 'happeningsSection'", HappeningsSection.class);
    target.clubsSection = Utils.findRequiredViewAsType(source, R.id.clubs, "field 'clubsSection'", VenuesSection.class);
    target.eventsSection = Utils.findRequiredViewAsType(source, R.id.events, "field 'eventsSection'", EventsSection.class);
    // Both the single-column list and the default scroll container are bound, so the layout must
    // contain both.
    target.singleColumnContainer = Utils.findRequiredViewAsType(source, R.id.single_column_content_container, "field 'singleColumnContainer'", SingleColumnHomeScreenList.class);
    target.defaultContentContainer = Utils.findRequiredViewAsType(source, R.id.default_content_container, "field 'defaultContentContainer'", ScrollView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of clearing fields of a fragment that is no longer attached
    // to this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeRewardsSection = null;
    target.signUpBonusSection = null;
    target.carousel = null;
    target.upcomingReservationsSection = null;
    target.nowTrendingSection = null;
    target.promotionsSection = null;
    target.deliverySection = null;
    target.restaurantsSection = null;
    target.happeningsSection = null;
    target.clubsSection = null;
    target.eventsSection = null;
    target.singleColumnContainer = null;
    target.defaultContentContainer = null;
  }
}
