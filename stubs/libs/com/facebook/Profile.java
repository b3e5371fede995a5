// Stand-in for com.facebook.Profile (Facebook sign-in is not reachable here): the signed-in user's
// profile and shared email; ProfileTrackers hear when it changes.
package com.facebook;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class Profile {

    private static Profile current;
    static final List<ProfileTracker> TRACKERS = new ArrayList<>();

    private final String id;
    private final String firstName;
    private final String lastName;
    private final String name;
    /**
     * Not in the SDK's Profile; GraphRequest reads it.
     */
    final String email;
    final Uri pictureUri;

    public Profile(String id, String firstName, String lastName, String name, String email, Uri pictureUri) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.name = name;
        this.email = email;
        this.pictureUri = pictureUri;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    /**
     * Tells each tracker at once, even for the same profile; the SDK broadcasts only a change.
     */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : new ArrayList<>(TRACKERS)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    /** The user's picture, else the Graph picture address. */
    public Uri getProfilePictureUri(int width, int height) {
        return pictureUri != null ? pictureUri
                : Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
