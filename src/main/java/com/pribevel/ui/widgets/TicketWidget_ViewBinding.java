/*
 * Binds a TicketWidget to its layout. The constructor looks up each required child view by id,
 * stores it in a field of the widget, and attaches click and long-click listeners that call back
 * into the widget. Three views that carry listeners are also kept in this object's own fields so
 * unbind can detach those listeners later. unbind may run only once; it clears the widget's view
 * fields and removes the listeners so the views no longer reach the widget.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class TicketWidget_ViewBinding implements Unbinder {
  /**
   * Widget being bound. unbind sets it to null, and a second unbind call detects that and throws.
   */
  private TicketWidget target;

  /**
   * Transfer view, kept so unbind can remove its click listener.
   */
  private View view7f0a03d6;

  /**
   * Lower ticket pane, kept so unbind can remove its long-click listener.
   */
  private View view7f0a020f;

  /**
   * Refresh view. The widget has no field for it, so this is the only reference unbind can use to
   * remove its listener.
   */
  private View view7f0a02e9;

  public TicketWidget_ViewBinding(TicketWidget target) {
    // Uses the widget itself as the search root, so every id must be found within the widget's own
    // view hierarchy.
    this(target, target);
  }

  public TicketWidget_ViewBinding(final TicketWidget target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source, and the AsType variants also throw if
    // the view is not of the given class. The quoted text names the field in that error, so the
    // layout and these fields must agree on every id.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", ImageView.class);
    target.tab = Utils.findRequiredView(source, R.id.tab, "field 'tab'");
    target.ticketModeContainer = Utils.findRequiredView(source, R.id.ticket_mode_container, "field 'ticketModeContainer'");
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.qrCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qrCode'", ImageView.class);
    target.qrCodeConcealerImage = Utils.findRequiredViewAsType(source, R.id.qr_code_concealer_image, "field 'qrCodeConcealerImage'", ImageView.class);
    target.qrCodeConcealerMessage = Utils.findRequiredViewAsType(source, R.id.qr_code_concealer_message, "field 'qrCodeConcealerMessage'", TextView.class);
    target.qrCodeConcealer = Utils.findRequiredView(source, R.id.qr_code_concealer, "field 'qrCodeConcealer'");
    target.redeemedMark = Utils.findRequiredView(source, R.id.redeemed, "field 'redeemedMark'");
    target.ticketNumber = Utils.findRequiredViewAsType(source, R.id.ticket_number, "field 'ticketNumber'", TextView.class);
    target.ticketType = Utils.findRequiredViewAsType(source, R.id.ticket_type, "field 'ticketType'", TextView.class);
    target.buyerName = Utils.findRequiredViewAsType(source, R.id.buyer_name, "field 'buyerName'", TextView.class);
    target.promoterName = Utils.findRequiredViewAsType(source, R.id.promoter_name, "field 'promoterName'", TextView.class);
    target.lasVegasPartyPassInfo = Utils.findRequiredViewAsType(source, R.id.las_vegas_party_pass_info, "field 'lasVegasPartyPassInfo'", TextView.class);
    target.guestListInfo = Utils.findRequiredViewAsType(source, R.id.guest_list_info, "field 'guestListInfo'", TextView.class);
    target.eventName = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'eventName'", TextView.class);
    target.eventStartDate = Utils.findRequiredViewAsType(source, R.id.event_start_date, "field 'eventStartDate'", TextView.class);
    target.venueName = Utils.findRequiredViewAsType(source, R.id.venue_name, "field 'venueName'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.address2 = Utils.findRequiredViewAsType(source, R.id.address_2, "field 'address2'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
    target.cardModeContainer = Utils.findRequiredView(source, R.id.bar_card_mode_container, "field 'cardModeContainer'");
    target.cardBalance = Utils.findRequiredViewAsType(source, R.id.card_balance, "field 'cardBalance'", TextView.class);
    target.cardBalanceDescription = Utils.findRequiredViewAsType(source, R.id.card_balance_description, "field 'cardBalanceDescription'", TextView.class);
    target.cardBalanceSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'cardBalanceSpinner'", SpinnerWidget.class);
    target.cardNumber = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'cardNumber'", TextView.class);
    target.cardRegCode = Utils.findRequiredViewAsType(source, R.id.card_reg_code, "field 'cardRegCode'", TextView.class);
    target.cardPreActivated = Utils.findRequiredViewAsType(source, R.id.card_pre_activated, "field 'cardPreActivated'", TextView.class);
    target.cardEventStartDate = Utils.findRequiredViewAsType(source, R.id.card_event_start_date, "field 'cardEventStartDate'", TextView.class);
    target.cardVenueName = Utils.findRequiredViewAsType(source, R.id.card_venue_name, "field 'cardVenueName'", TextView.class);
    // The transfer view is stored both in the widget and in view7f0a03d6. Its debouncing listener
    // ignores further taps until the current one has been handled, so a double tap does not run
    // onTransferTap twice.
    view = Utils.findRequiredView(source, R.id.transfer_ticket, "field 'transfer' and method 'onTransferTap'");
    target.transfer = view;
    view7f0a03d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTransferTap();
      }
    });
    view = Utils.findRequiredView(source, R.id.lower_pane_ticket, "field 'lowerPaneTicket' and method 'onTicketLongTap'");
    target.lowerPaneTicket = view;
    view7f0a020f = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onTicketLongTap();
        // Returning true consumes the long press, so no ordinary click is delivered for the same
        // gesture.
        return true;
      }
    });
    target.lowerPaneEmpty = Utils.findRequiredView(source, R.id.lower_pane_empty, "field 'lowerPaneEmpty'");
    // Only the listener is wanted here, so the refresh view is not assigned to the widget.
    view = Utils.findRequiredView(source, R.id.refresh, "method 'onRefreshTap'");
    view7f0a02e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshTap();
      }
    });
  }

  @Override
  public void unbind() {
    TicketWidget target = this.target;
    // this.target is cleared before any other work, so a repeated call fails here at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references stops the widget from holding its views after unbind. Widget
    // code that runs later sees null fields and must not use them.
    target.header = null;
    target.tab = null;
    target.ticketModeContainer = null;
    target.category = null;
    target.qrCode = null;
    target.qrCodeConcealerImage = null;
    target.qrCodeConcealerMessage = null;
    target.qrCodeConcealer = null;
    target.redeemedMark = null;
    target.ticketNumber = null;
    target.ticketType = null;
    target.buyerName = null;
    target.promoterName = null;
    target.lasVegasPartyPassInfo = null;
    target.guestListInfo = null;
    target.eventName = null;
    target.eventStartDate = null;
    target.venueName = null;
    target.address = null;
    target.address2 = null;
    target.city = null;
    target.timestamp = null;
    target.cardModeContainer = null;
    target.cardBalance = null;
    target.cardBalanceDescription = null;
    target.cardBalanceSpinner = null;
    target.cardNumber = null;
    target.cardRegCode = null;
    target.cardPreActivated = null;
    target.cardEventStartDate = null;
    target.cardVenueName = null;
    target.transfer = null;
    target.lowerPaneTicket = null;
    target.lowerPaneEmpty = null;

    // Each anonymous listener captures the widget, so they are detached here to stop the views
    // from keeping the widget reachable.
    view7f0a03d6.setOnClickListener(null);
    view7f0a03d6 = null;
    view7f0a020f.setOnLongClickListener(null);
    view7f0a020f = null;
    view7f0a02e9.setOnClickListener(null);
    view7f0a02e9 = null;
  }
}
