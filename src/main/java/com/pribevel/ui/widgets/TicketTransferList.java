/*
 * A vertical carousel whose entries each pair a Ticket with a selected flag. init installs an
 * adapter that builds one TicketTransferListItem for each row, then continues with Carousel's own
 * init. getSelectedTickets walks the current data and returns the tickets of the entries marked
 * selected.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.R;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.Ticket;
import com.pribevel.ui.home.Carousel;

import java.util.ArrayList;
import java.util.List;

public class TicketTransferList extends Carousel<TicketTransferListItem.ItemInfo> {

    public TicketTransferList(Context context) {
        super(context);
    }

    public TicketTransferList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TicketTransferList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // Set before super.init, so the base setup already has this adapter in place.
        adapter = new Adapter<TicketTransferListItem.ItemInfo>() {
            @Override
            public com.pribevel.ui.home.Carousel.Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder<>(new TicketTransferListItem(parent.getContext()));
            }
        };
        super.init();
    }

    @Override
    protected Mode getMode() {
        return Mode.VERTICAL;
    }

    @Override
    protected int getListSpacing() {
        // getDimension returns pixels as a float, and the cast truncates the value; for example,
        // 16.5 becomes 16.
        return (int) getContext().getResources().getDimension(R.dimen.inter_control_spacing);
    }

    /**
     * Builds a new list in data order. It is empty when the data is empty or nothing is selected.
     * For example, entries flagged true, false, true give the first and third tickets.
     */
    public List<Ticket> getSelectedTickets() {
        List<Ticket> tickets = new ArrayList<>();

        List<TicketTransferListItem.ItemInfo> data = getData();
        if (!Util.isEmpty(data)) {
            for (TicketTransferListItem.ItemInfo entry : data) {
                if (entry.isSelected()) {
                    tickets.add(entry.getTicket());
                }
            }
        }

        return tickets;
    }
}
