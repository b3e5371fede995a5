/*
 * Carries one TAO.InitializationStatus value, fixed at construction and read only through
 * getStatus; toString is not overridden.
 */
package com.pribevel.sdk.events;

import com.pribevel.sdk.TAO;

public class InitializationStatusChangedEvent {
    private TAO.InitializationStatus status;

    public InitializationStatusChangedEvent(TAO.InitializationStatus status) {
        this.status = status;
    }

    public TAO.InitializationStatus getStatus() {
        return status;
    }
}
