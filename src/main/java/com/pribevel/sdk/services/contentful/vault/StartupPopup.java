/*
 * Model for a startupPopup entry, filled by its model helper through setField or fromCursor. The
 * getters supply defaults and turn the start and end time strings into Dates, caching each one
 * after its first parse.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;
import com.contentful.vault.ContentType;
import com.contentful.vault.Field;

import java.util.Date;
import java.util.List;

@ContentType("startupPopup")
public class StartupPopup  extends BaseObject implements MultiCityEnabled{
    protected @Field String id;
    protected @Field Asset banner;
    protected @Field List<City> cities;
    protected @Field String link;
    protected @Field Boolean linkExternal;

    protected @Field String startTime;
    /**
     * Cache for getStartTime. It is not cleared when startTime is reassigned, so the first parsed
     * Date keeps being returned.
     */
    protected Date startTimeObj;
    protected @Field String endTime;
    protected Date endTimeObj;
    protected @Field Integer rank;

    public String getId() {
        return id;
    }

    public Asset getBanner() { return banner; }

    @Override
    public List<City> getCities() {
        return cities;
    }

    public String getLink() { return link; }

    /**
     * A null linkExternal, as left by setField when given null, reads as false.
     */
    public boolean getLinkExternal() {
        if (linkExternal != null)
            return linkExternal;

        return false;
    }

    /** Parsed lazily from the startTime field and cached. */
    public Date getStartTime() {
        if (startTimeObj != null) {
            return startTimeObj;
        }
        // If parseTime returns null, the cache stays null and the next call parses again.
        return startTimeObj = parseTime(startTime);
    }

    /** Parsed lazily from the endTime field and cached. */
    public Date getEndTime() {
        if (endTimeObj != null) {
            return endTimeObj;
        }
        return endTimeObj = parseTime(endTime);
    }

    public Integer getRank() {
        return rank;
    }

    @Override
    public String toString() {
        // A null id, link or rank is printed as "null", for example "rank:null".
        return getId() + "/" + getLink() + "/rank:" + getRank();
    }
}
