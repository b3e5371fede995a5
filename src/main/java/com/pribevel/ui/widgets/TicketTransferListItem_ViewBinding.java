/*
 * Extends the carousel item binding. The constructor lets the parent bind its own views first,
 * then stores the event_name and ticket_name text views and the checkmark view in the item's
 * fields.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class TicketTransferListItem_ViewBinding extends CarouselItem_ViewBinding {
  private TicketTransferListItem target;

  public TicketTransferListItem_ViewBinding(TicketTransferListItem target) {
    this(target, target);
  }

  public TicketTransferListItem_ViewBinding(TicketTransferListItem target, View source) {
    super(target, source);
    this.target = target;

    target.eventName = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'eventName'", TextView.class);
    target.ticketName = Utils.findRequiredViewAsType(source, R.id.ticket_name, "field 'ticketName'", TextView.class);
    target.checkmark = Utils.findRequiredView(source, R.id.checkmark, "field 'checkmark'");
  }

  @Override
  public void unbind() {
    TicketTransferListItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventName = null;
    target.ticketName = null;
    target.checkmark = null;

    // The subclass fields are nulled before the parent releases its own bindings. A repeated call
    // throws at the null check above, before super.unbind is reached.
    super.unbind();
  }
}
