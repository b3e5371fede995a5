// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps is not served here). Nothing
// is drawn, so only the gestures switch matters: taps reach the map while it is on.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean gesturesEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    boolean areGesturesEnabled() {
        return gesturesEnabled;
    }
}
