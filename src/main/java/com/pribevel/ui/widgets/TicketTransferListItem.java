package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.model.Ticket;
import com.pribevel.ui.home.CarouselItem;

/**
 * TicketTransferListItem extends CarouselItem and is a view used by the TicketTransferList.
 */
public class TicketTransferListItem extends CarouselItem<TicketTransferListItem.ItemInfo> {

    @BindView(R.id.event_name)
    protected TextView eventName;

    @BindView(R.id.ticket_name)
    protected TextView ticketName;

    @BindView(R.id.checkmark)
    protected View checkmark;

    public TicketTransferListItem(Context context) {
        super(context);
    }

    public TicketTransferListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TicketTransferListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Render the item.
     * @param itemInfo  the ItemInfo object holding the ticket object and if selected.
     */
    @Override
    public void setData(ItemInfo itemInfo) {
        // super.setData runs first so render() can read the new item through getData().
        super.setData(itemInfo);
        render();
    }

    /**
     * Update the view for item.
     */
    private void render() {
        // With no data the views keep whatever they showed last.
        ItemInfo itemInfo = getData();
        if (itemInfo == null) {
            return;
        }

        // The ticket must be non-null, otherwise these lines throw.
        eventName.setText(itemInfo.getTicket().getEventName());
        ticketName.setText(itemInfo.getTicket().getTicketTypeName());

        // Use the "selected" property to show or hide the checkmark for the item.
        checkmark.setSelected(itemInfo.isSelected());
    }

    /**
     * This layout must hold event_name, ticket_name and checkmark, since the binding requires all
     * three.
     */
    @Override
    protected int getLayout() {
        return R.layout.ticket_transfer_list_item;
    }

    /**
     * ItemInfo is a simple class to hold a Ticket object and if the item is selected or not.
     */
    public static class ItemInfo {
        private Ticket ticket;
        private boolean selected;

        /**
         * @param ticket    a ticket object
         * @param selected  true if the item should be marked selected, otherwise false
         */
        public ItemInfo(Ticket ticket, boolean selected) {
            this.ticket = ticket;
            this.selected = selected;
        }

        public Ticket getTicket() {
            return ticket;
        }

        public void setTicket(Ticket ticket) {
            this.ticket = ticket;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public String toString() {
            return "ItemInfo{" + "ticket=" + ticket + ", selected=" + selected + "}";
        }
    }
}
