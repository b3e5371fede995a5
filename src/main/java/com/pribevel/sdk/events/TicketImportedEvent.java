package com.pribevel.sdk.events;

/**
 * An event indicating that a ticket has been imported
 */
public class TicketImportedEvent {
    /**
     * Carries no data. The event type alone signals that an import happened.
     */
    @Override
    public String toString() {
        return "TicketImportedEvent";
    }
}
