package com.pribevel.sdk.events;

/**
 * An event indicating that a push message arrived while the app runs
 */
public class NotificationReceivedEvent {
    private String message;

    public NotificationReceivedEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "NotificationReceivedEvent: " + message;
    }
}
