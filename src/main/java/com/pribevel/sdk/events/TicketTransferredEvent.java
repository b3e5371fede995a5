package com.pribevel.sdk.events;

/**
 * An event indicating that a ticket has been transferred to someone else
 */
public class TicketTransferredEvent {
    /**
     * Carries no data. The event type alone signals that a transfer happened.
     */
    @Override
    public String toString() {
        return "TicketTransferredEvent";
    }
}
