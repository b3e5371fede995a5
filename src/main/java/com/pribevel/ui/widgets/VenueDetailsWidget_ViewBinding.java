/*
 * Binds a VenueDetailsWidget to its layout. The constructor looks up every required child view by
 * id, stores most of them in the widget's fields, and attaches click listeners that call the
 * widget's handler methods. Several views share a handler: map, address and directions all call
 * onDirections, and phone and call both call onCall. Each view that gets a listener is also kept
 * in a field of this object. That lets unbind, which may run only once, detach the listeners and
 * clear the widget's view fields.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.EventsSection;
import com.pribevel.ui.home.HappeningsSection;
import com.pribevel.ui.home.UpcomingReservationsSection;
import com.pribevel.ui.venues.ReservationTimeSlots;
import com.pribevel.ui.venues.ReservationTimeSlotsCarousel;

public class VenueDetailsWidget_ViewBinding implements Unbinder {
  /**
   * Widget being bound. unbind sets it to null and uses that to reject a second call.
   */
  private VenueDetailsWidget target;

  /**
   * Each view field below holds one view that has a click listener. They exist so unbind can
   * detach those listeners, and they are read nowhere else in this class.
   */
  private View view7f0a00d1;

  private View view7f0a02f5;

  private View view7f0a0217;

  private View view7f0a0095;

  private View view7f0a02f6;

  private View view7f0a0112;

  private View view7f0a0400;

  private View view7f0a0219;

  private View view7f0a0051;

  private View view7f0a02bb;

  private View view7f0a0099;

  private View view7f0a0120;

  public VenueDetailsWidget_ViewBinding(VenueDetailsWidget target) {
    // Searches the widget's own hierarchy for every id.
    this(target, target);
  }

  public VenueDetailsWidget_ViewBinding(final VenueDetailsWidget target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw with this text, which names the field and handler, so
    // the layout must contain every id bound here.
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onClose'");
    target.close = view;
    view7f0a00d1 = view;
    // The debouncing listener ignores further taps until the current one has been handled, so a
    // double tap does not run onClose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", TextView.class);
    target.scrollableContent = Utils.findRequiredViewAsType(source, R.id.scrollable_content, "field 'scrollableContent'", NestedScrollView.class);
    target.scrollableContentContainer = Utils.findRequiredView(source, R.id.scrollable_content_container, "field 'scrollableContentContainer'");
    target.reservation = Utils.findRequiredView(source, R.id.reservation, "field 'reservation'");
    target.upcomingReservationsSection = Utils.findRequiredViewAsType(source, R.id.upcoming_reservations, "field 'upcomingReservationsSection'", UpcomingReservationsSection.class);
    view = Utils.findRequiredView(source, R.id.reservations_filter, "field 'reservationFilter' and method 'onReservationFilter'");
    // The view is first found as a plain View for the listener, then cast to the field's declared
    // type. A view of another class makes the cast throw with the field name.
    target.reservationFilter = Utils.castView(view, R.id.reservations_filter, "field 'reservationFilter'", ReservationFilterWidget.class);
    view7f0a02f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReservationFilter();
      }
    });
    target.reservationTimeSlots = Utils.findRequiredViewAsType(source, R.id.reservation_time_slots, "field 'reservationTimeSlots'", ReservationTimeSlots.class);
    target.reservationTimeSlotsCarousel = Utils.findRequiredViewAsType(source, R.id.reservation_time_slots_carousel, "field 'reservationTimeSlotsCarousel'", ReservationTimeSlotsCarousel.class);
    target.reservationTimeSlotsSpinner = Utils.findRequiredViewAsType(source, R.id.reservation_time_slots_spinner, "field 'reservationTimeSlotsSpinner'", SpinnerWidget.class);
    // The same find-then-cast order is used for every view that is both stored in a typed field
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.make_reservation, "field 'makeReservation' and method 'onMakeReservation'");
    target.makeReservation = Utils.castView(view, R.id.make_reservation, "field 'makeReservation'", Button.class);
    view7f0a0217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMakeReservation();
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_tickets, "field 'buyTickets' and method 'onBuyTickets'");
    // buyTickets is declared as a plain View, so no cast is needed.
    target.buyTickets = view;
    view7f0a0095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyTickets();
      }
    });
    view = Utils.findRequiredView(source, R.id.reserve_vip_table, "field 'reserveVipTable' and method 'onReserveVipTable'");
    target.reserveVipTable = Utils.castView(view, R.id.reserve_vip_table, "field 'reserveVipTable'", Button.class);
    view7f0a02f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReserveVipTable();
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery, "field 'delivery' and method 'onDelivery'");
    target.delivery = Utils.castView(view, R.id.delivery, "field 'delivery'", Button.class);
    view7f0a0112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelivery();
      }
    });
    // Views without a handler are only looked up and stored, and unbind clears them along with the
    // rest.
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_menu, "field 'viewMenu' and method 'onViewMenu'");
    target.viewMenu = Utils.castView(view, R.id.view_menu, "field 'viewMenu'", ActionWidget.class);
    view7f0a0400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewMenu();
      }
    });
    target.eventsSection = Utils.findRequiredViewAsType(source, R.id.events, "field 'eventsSection'", EventsSection.class);
    target.eventsContainer = Utils.findRequiredView(source, R.id.events_container, "field 'eventsContainer'");
    target.happeningsSection = Utils.findRequiredViewAsType(source, R.id.happenings, "field 'happeningsSection'", HappeningsSection.class);
    target.happeningsContainer = Utils.findRequiredView(source, R.id.happenings_container, "field 'happeningsContainer'");
    // The map, the address and the directions view all route to onDirections, so changing that
    // handler changes the result of tapping any of the three.
    view = Utils.findRequiredView(source, R.id.map, "field 'map' and method 'onDirections'");
    target.map = Utils.castView(view, R.id.map, "field 'map'", StaticMapWidget.class);
    view7f0a0219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDirections();
      }
    });
    view = Utils.findRequiredView(source, R.id.address, "field 'address' and method 'onDirections'");
    target.address = Utils.castView(view, R.id.address, "field 'address'", AddressWidget.class);
    view7f0a0051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDirections();
      }
    });
    // The phone view and the call view both lead to onCall.
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onCall'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", PhoneWidget.class);
    view7f0a02bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCall();
      }
    });
    target.phoneSection = Utils.findRequiredView(source, R.id.phone_section, "field 'phoneSection'");
    view = Utils.findRequiredView(source, R.id.call, "field 'call' and method 'onCall'");
    target.call = Utils.castView(view, R.id.call, "field 'call'", ActionWidget.class);
    view7f0a0099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCall();
      }
    });
    target.hours = Utils.findRequiredViewAsType(source, R.id.business_hours, "field 'hours'", BusinessHoursWidget.class);
    target.socialWidget = Utils.findRequiredViewAsType(source, R.id.social_widget, "field 'socialWidget'", SocialWidget.class);
    target.websiteWidget = Utils.findRequiredViewAsType(source, R.id.website_widget, "field 'websiteWidget'", WebsiteWidget.class);
    target.middleAnchor = Utils.findRequiredView(source, R.id.middle_anchor, "field 'middleAnchor'");
    target.openTableFooter = Utils.findRequiredView(source, R.id.opentable_footer, "field 'openTableFooter'");
    // Only the listener is needed here. The directions view is not assigned to the widget and is
    // reachable only through view7f0a0120.
    view = Utils.findRequiredView(source, R.id.directions, "method 'onDirections'");
    view7f0a0120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDirections();
      }
    });
  }

  @Override
  public void unbind() {
    VenueDetailsWidget target = this.target;
    // this.target is cleared first, so any later unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing these references stops the widget from holding its views after unbind. Widget code
    // that runs afterwards sees nulls.
    target.close = null;
    target.name = null;
    target.type = null;
    target.notification = null;
    target.scrollableContent = null;
    target.scrollableContentContainer = null;
    target.reservation = null;
    target.upcomingReservationsSection = null;
    target.reservationFilter = null;
    target.reservationTimeSlots = null;
    target.reservationTimeSlotsCarousel = null;
    target.reservationTimeSlotsSpinner = null;
    target.makeReservation = null;
    target.buyTickets = null;
    target.reserveVipTable = null;
    target.delivery = null;
    target.description = null;
    target.viewMenu = null;
    target.eventsSection = null;
    target.eventsContainer = null;
    target.happeningsSection = null;
    target.happeningsContainer = null;
    target.map = null;
    target.address = null;
    target.phone = null;
    target.phoneSection = null;
    target.call = null;
    target.hours = null;
    target.socialWidget = null;
    target.websiteWidget = null;
    target.middleAnchor = null;
    target.openTableFooter = null;

    // Each anonymous listener captures the widget, so all twelve are detached to stop the views
    // from keeping it reachable.
    view7f0a00d1.setOnClickListener(null);
    view7f0a00d1 = null;
    view7f0a02f5.setOnClickListener(null);
    view7f0a02f5 = null;
    view7f0a0217.setOnClickListener(null);
    view7f0a0217 = null;
    view7f0a0095.setOnClickListener(null);
    view7f0a0095 = null;
    view7f0a02f6.setOnClickListener(null);
    view7f0a02f6 = null;
    view7f0a0112.setOnClickListener(null);
    view7f0a0112 = null;
    view7f0a0400.setOnClickListener(null);
    view7f0a0400 = null;
    view7f0a0219.setOnClickListener(null);
    view7f0a0219 = null;
    view7f0a0051.setOnClickListener(null);
    view7f0a0051 = null;
    view7f0a02bb.setOnClickListener(null);
    view7f0a02bb = null;
    view7f0a0099.setOnClickListener(null);
    view7f0a0099 = null;
    view7f0a0120.setOnClickListener(null);
    view7f0a0120 = null;
  }
}
