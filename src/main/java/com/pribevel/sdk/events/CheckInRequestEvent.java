package com.pribevel.sdk.events;

/**
 * An event requesting a check-in
 */
public class CheckInRequestEvent {
}
