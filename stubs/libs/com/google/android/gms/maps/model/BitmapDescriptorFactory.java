// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps is not
// served here): default pins by hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0f;
    public static final float HUE_BLUE = 240f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0f || hue >= 360f) {
            throw new IllegalArgumentException("hue must be in [0, 360)");
        }
        return new BitmapDescriptor(hue);
    }
}
