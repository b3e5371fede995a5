// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps is not served here): a
// camera move, worked out against the map's size when applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        if (bounds == null) {
            // Zoom is held to a fixed 2 to 21 here, while the library uses the map's own minimum
            // and maximum, which vary with place and map type.
            return new CameraPosition(target, Math.max(2f, Math.min(21f, zoom)));
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.");
        }
        double x1 = GoogleMap.worldX(bounds.southwest.longitude);
        double x2 = GoogleMap.worldX(bounds.northeast.longitude);
        double y1 = GoogleMap.worldY(bounds.northeast.latitude);
        double y2 = GoogleMap.worldY(bounds.southwest.latitude);
        double tile = GoogleMap.TILE_DP * density;
        double zx = Math.log(Math.max(1, width - 2 * padding) / (Math.max(x2 - x1, 1e-9) * tile)) / Math.log(2);
        double zy = Math.log(Math.max(1, height - 2 * padding) / (Math.max(y2 - y1, 1e-9) * tile)) / Math.log(2);
        LatLng center = new LatLng(GoogleMap.latitude((y1 + y2) / 2), (x1 + x2) / 2 * 360.0 - 180.0);
        return new CameraPosition(center, (float) Math.max(2, Math.min(21, Math.min(zx, zy))));
    }
}
