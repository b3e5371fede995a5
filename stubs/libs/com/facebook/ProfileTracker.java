// Stand-in for com.facebook.ProfileTracker (Facebook sign-in is not reachable here): hears changes
// of the current Profile from construction until stopTracking.
package com.facebook;

public abstract class ProfileTracker {

    public ProfileTracker() {
        Profile.TRACKERS.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        Profile.TRACKERS.remove(this);
    }
}
