// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps is not served
// here): a marker image, here the hue of a default pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    @Override
    public String toString() {
        return "pin(hue " + hue + ")";
    }
}
