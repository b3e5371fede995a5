/*
 * Wraps a stored flow name and turns it into a Venue.RewardsFlow value on request.
 */
package com.pribevel.sdk.services.contentful.vault;

public class RewardsFlow extends BaseObject {
    private static final String TAG = RewardsFlow.class.getSimpleName();

    protected String flow;

    public String getRawFlow() {
        return flow;
    }
    /**
     * Hands the raw text to Venue.RewardsFlow.parse and falls back to UNDEFINED when parse returns
     * null, so callers never get null from here.
     */
    public Venue.RewardsFlow getFlow() {
        Venue.RewardsFlow ret = Venue.RewardsFlow.parse(getRawFlow());
        return null != ret ? ret : Venue.RewardsFlow.UNDEFINED;
    }
    @Override
    public String toString() {
        return "flow: " + getFlow();
    }
}
