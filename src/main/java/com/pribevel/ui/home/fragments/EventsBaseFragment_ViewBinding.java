/*
 * Binds the view fields of an EventsBaseFragment to views found under a root view using
 * ButterKnife's Utils lookups, and releases them again. The constructor fills every field and
 * wires the cancel button's click to onCancel; unbind is then called once, clearing the same
 * fields and removing that listener. Required lookups fail when the id is missing or has the wrong
 * type, while the optional lookups and plain findViewById calls leave the field null. The fragment
 * therefore has to allow null for promotionBanner, promotionsSection, scroll, cancel and home.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.pribevel.R;
import com.pribevel.ui.home.Carousel;
import com.pribevel.ui.home.PromotionsSection;
import com.pribevel.ui.loyalty.PromotionBannerWidget;
import com.pribevel.ui.venues.SimpleVenueList;
import com.pribevel.ui.widgets.CalendarWidget;
import com.pribevel.ui.widgets.SearchWidget;

public class EventsBaseFragment_ViewBinding implements Unbinder {
  private EventsBaseFragment target;

  /**
   * Kept only so unbind can detach the click listener; stays null when the layout has no cancel
   * view.
   */
  private View cancelClickView7;

  public EventsBaseFragment_ViewBinding(final EventsBaseFragment target, View source) {
    this.target = target;

    View view;
    target.searchWidget = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchWidget'", SearchWidget.class);
    target.searchArea = Utils.findRequiredView(source, R.id.search_area, "field 'searchArea'");
    // cancel is looked up without the required check, so a layout lacking it binds null and gets
    // no listener.
    view = source.findViewById(R.id.cancel);
    target.cancel = view;
    if (view != null) {
      cancelClickView7 = view;
      // ButterKnife's debouncing listener drops rapid repeated clicks, so one quick double tap
      // does not run onCancel twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCancel();
        }
      });
    }
    target.refresher = Utils.findRequiredViewAsType(source, R.id.refresher, "field 'refresher'", SwipeRefreshLayout.class);
    target.venues = Utils.findRequiredViewAsType(source, R.id.venues, "field 'venues'", SimpleVenueList.class);
    target.venuesArea = Utils.findRequiredView(source, R.id.venues_area, "field 'venuesArea'");
    target.dateFilter = Utils.findRequiredViewAsType(source, R.id.date_filter, "field 'dateFilter'", TabLayout.class);
    // promotionBanner and promotionsSection are optional, so the fragment can receive null for
    // either.
    target.promotionBanner = Utils.findOptionalViewAsType(source, R.id.promotion_banner, "field 'promotionBanner'", PromotionBannerWidget.class);
    target.promotionsSection = Utils.findOptionalViewAsType(source, R.id.promotions, "field 'promotionsSection'", PromotionsSection.class);
    target.title = Utils.findRequiredView(source, R.id.title, "field 'title'");
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", Carousel.class);
    // home is also a plain lookup; EventsFragment casts it to EventsHomeVenueCarouselsList, so
    // that layout must hold such a view under this id.
    target.home = source.findViewById(R.id.home);
    target.scroll = Utils.findOptionalViewAsType(source, R.id.scroll, "field 'scroll'", NestedScrollView.class);
    target.noResults = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'noResults'", TextView.class);
    target.calendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'calendar'", CalendarWidget.class);
  }

  @Override
  public void unbind() {
    EventsBaseFragment target = this.target;
    // A second unbind throws instead of silently clearing fields of a fragment that is no longer
    // attached to this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchWidget = null;
    target.searchArea = null;
    target.cancel = null;
    target.refresher = null;
    target.venues = null;
    target.venuesArea = null;
    target.dateFilter = null;
    target.promotionBanner = null;
    target.promotionsSection = null;
    target.title = null;
    target.grid = null;
    target.home = null;
    target.scroll = null;
    target.noResults = null;
    target.calendar = null;

    // Removing the listener drops the view's reference to the click handler, which captures the
    // fragment.
    if (cancelClickView7 != null) {
      cancelClickView7.setOnClickListener(null);
      cancelClickView7 = null;
    }
  }
}
