package com.pribevel.sdk.services.contentful.vault;

import java.util.Date;
import java.util.List;

/**
 * A venue's timetable of rewards flows: entries, each a flow with a start and an end time.
 */
public class RewardsFlowSchedule extends BaseObject {
    private static final String TAG = RewardsFlowSchedule.class.getSimpleName();

    protected String name;

    protected List<RewardsFlowScheduleEntry> entries;

    public String getName() {
        return name;
    }

    public List<RewardsFlowScheduleEntry> getEntries() {
        return entries;
    }

    /**
     * The flow of the first entry whose period holds the current time (start inclusive, end
     * exclusive), or null when none does. Entries with an unreadable time or no flow are skipped.
     */
    public Venue.RewardsFlow getCurrentFlow() {
        if (entries == null) {
            return null;
        }
        Date now = new Date();
        for (RewardsFlowScheduleEntry entry : entries) {
            if (entry == null || entry.flow == null) {
                continue;
            }
            Date start = entry.getStartTime();
            Date end = entry.getEndTime();
            if (start != null && end != null && !now.before(start) && now.before(end)) {
                return entry.getFlow();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "RewardsFlowSchedule: " + name + " " + entries;
    }
}
