package com.pribevel.sdk.events;

import com.pribevel.sdk.model.ReservationTimes;

/**
 * An event indicating that a time block was selected
 */
public class TimeBlockSelectedEvent extends DataEvent<ReservationTimes.TimeBlock> {
    /**
     * The selected time block becomes the DataEvent payload and is read back with getPayload().
     */
    public TimeBlockSelectedEvent(ReservationTimes.TimeBlock timeBlock) {
        super(timeBlock);
    }

    @Override
    public String toString() {
        return "TimeBlockSelectedEvent: " + getPayload();
    }
}
