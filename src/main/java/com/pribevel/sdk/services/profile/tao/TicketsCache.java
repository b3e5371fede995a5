/*
 * Stores Ticket items through BaseItemCache under the name tickets.sql, and sets the inherited TAG
 * to this class's name.
 */
package com.pribevel.sdk.services.profile.tao;

import android.content.Context;

import com.pribevel.sdk.model.Ticket;
import com.pribevel.sdk.services.storage.BaseItemCache;

public class TicketsCache extends BaseItemCache<Ticket> {

    public TicketsCache(Context context) {
        super(context, Ticket.class, "tickets.sql");
        TAG = "TicketsCache";
    }

}
