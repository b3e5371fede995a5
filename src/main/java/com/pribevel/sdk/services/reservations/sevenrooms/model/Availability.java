/*
 * Plain data model for one availability shift, filled from JSON by Gson. Each shift carries its
 * category, a persistent id, a closed flag and a list of bookable times. Getters turn a missing
 * flag or sort order into a fixed default, so callers never see null for those fields.
 */
package com.pribevel.sdk.services.reservations.sevenrooms.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class Availability {
    @Expose @SerializedName("shift_category") private String shiftCategory;
    @Expose @SerializedName("shift_persistent_id") private String shiftPersistentId;
    @Expose @SerializedName("is_closed") private Boolean isClosed;
    @Expose @SerializedName("times") private List<Time> times;

    public String getShiftCategory() {
        return shiftCategory;
    }

    public String getShiftPersistentId() {
        return shiftPersistentId;
    }

    /**
     * A closed flag that is absent from the JSON reads as open (false).
     */
    public Boolean getClosed() {
        return isClosed != null ? isClosed : false;
    }

    public List<Time> getTimes() {
        return times;
    }

    @SuppressWarnings("unused")
    public class Time {
        @Expose @SerializedName("time_iso") private String timeIso;
        @Expose @SerializedName("time") private String time;
        @Expose @SerializedName("type") private String type;
        @Expose @SerializedName("is_requestable") private Boolean isRequestable;
        @Expose @SerializedName("sort_order") private Integer sortOrder;

        public Integer getSortOrder() {
            // A missing sort order becomes Integer.MAX_VALUE, so untagged slots sort after every
            // tagged one when ordered by this value.
            return sortOrder != null ? sortOrder : Integer.MAX_VALUE;
        }

        public String getTimeIso() {
            return timeIso;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public Boolean isRequestable() {
            // Slots without the flag count as not requestable.
            return isRequestable != null ? isRequestable : false;
        }
    }
}
