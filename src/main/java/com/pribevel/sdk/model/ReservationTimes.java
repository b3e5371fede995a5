/*
 * Groups the bookable slots one partner offers at one venue for a party size, and can pick a
 * three-slot window around a wanted time. Each TimeBlock keeps its time as a string and parses it
 * through RestaurantReservationAvailabilityInquiry.parseDateTime whenever getTime is called.
 * getReduced uses those parsed times to find the closest slot, then takes its neighbours by their
 * place in the list.
 */
package com.pribevel.sdk.model;

import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.reservations.opentable.requests.RestaurantReservationAvailabilityInquiry;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ReservationTimes {
    private static final String TAG = "ReservationTimes";

    private Venue.ReservationPartner partner;
    private String venueId;
    private int partySize;
    private List<TimeBlock> timeBlocks;

    public ReservationTimes(Venue.ReservationPartner partner, String venueId, int partySize, List<TimeBlock> timeBlocks) {
        this.partner = partner;
        this.venueId = venueId;
        this.partySize = partySize;
        this.timeBlocks = timeBlocks;
    }

    public Venue.ReservationPartner getPartner() {
        return partner;
    }

    public String getVenueId() {
        return venueId;
    }

    public int getPartySize() {
        return partySize;
    }

    public List<TimeBlock> getTimeBlocks() {
        return timeBlocks;
    }

    /**
     * True when Util.isEmpty reports the list empty, which is also the case where getReduced
     * returns three nulls.
     */
    public boolean isEmpty() {
        return Util.isEmpty(timeBlocks);
    }

    /**
     * Returns a list shaped as [previous, closest, next], leaving null any slot that has no block.
     * Neighbours come from list position, so they are the adjacent times only when the list is in
     * time order. dateToHighLight must be non-null whenever there are blocks.
     */
    public List<TimeBlock> getReduced(Date dateToHighLight) {
        TimeBlock[] timeBlocks = new TimeBlock[3];

        if (!Util.isEmpty(this.timeBlocks)) {
            long firstDiff = Long.MAX_VALUE;
            TimeBlock firstBlock = null;

            // Distance is the absolute gap in milliseconds. An exact match ends the scan, and on a
            // tie the earlier block wins because the test is strict. With blocks 18:45, 19:00 and
            // 19:30 and a target of 19:10 the gaps are 25, 10 and 20 minutes, giving [18:45,
            // 19:00, 19:30].
            for (TimeBlock b : this.timeBlocks) {
                long diff = dateToHighLight.getTime() - b.getTime().getTime();
                if (diff == 0) {
                    firstBlock = b;
                    break;
                }

                diff = Math.abs(diff);
                if (diff < firstDiff) {
                    firstDiff = diff;
                    firstBlock = b;
                }
            }

            timeBlocks[1] = firstBlock;
            if (firstBlock != null) {
                // TimeBlock does not override equals, so indexOf finds the very instance picked
                // above. At index 0 the first slot stays null, and at the last index the third one
                // does.
                int i = this.timeBlocks.indexOf(firstBlock);
                if (i > 0) timeBlocks[0] = this.timeBlocks.get(i - 1);
                if (i < this.timeBlocks.size() - 1) timeBlocks[2] = this.timeBlocks.get(i + 1);
            }
        }

        // Arrays.asList keeps the length at three: elements can be replaced, but add or remove
        // throws.
        return Arrays.asList(timeBlocks);
    }

    @Override
    public String toString() {
        // Shows only the number of blocks, with 0 when Util.isEmpty reports none.
        return "ReservationTimes{" +
                "partner=" + partner +
                ", venueId='" + venueId + '\'' +
                ", partySize=" + partySize +
                ", timeBlocks=" + (Util.isEmpty(timeBlocks) ? 0 : timeBlocks.size()) +
                '}';
    }

    /**
     * One bookable slot; the three-argument constructor sets creditCardRequired to false and
     * attribute to null.
     */
    public static class TimeBlock {
        private Venue.ReservationPartner partner;
        private String time;
        private String bookingUrl;
        private boolean creditCardRequired;
        private String attribute;

        public TimeBlock(Venue.ReservationPartner partner, String time, String bookingUrl) {
            this(partner, time, bookingUrl, false, null);
        }

        public TimeBlock(Venue.ReservationPartner partner, String time, String bookingUrl, boolean creditCardRequired, String attribute) {
            this.partner = partner;
            this.time = time;
            this.bookingUrl = bookingUrl;
            this.creditCardRequired = creditCardRequired;
            this.attribute = attribute;
        }

        public Venue.ReservationPartner getPartner() {
            return partner;
        }

        /**
         * Parses the stored string on every call instead of keeping a Date.
         */
        public Date getTime() {
            return RestaurantReservationAvailabilityInquiry.parseDateTime(time);
        }

        public String getTimeString() {
            return time;
        }

        public String getBookingUrl() {
            return bookingUrl;
        }

        public boolean isCreditCardRequired() {
            return creditCardRequired;
        }

        public String getAttribute() {
            return attribute;
        }

        @Override
        public String toString() {
            return "TimeBlock{" +
                    "partner=" + partner +
                    ", time='" + time + '\'' +
                    ", bookingUrl='" + bookingUrl + '\'' +
                    ", creditCardRequired=" + creditCardRequired +
                    ", attribute='" + attribute + '\'' +
                    '}';
        }
    }
}
