// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps is not served here): a
// marker on the map, with its icon, title, tag and whether it is still shown.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private Object tag;
    private boolean visible = true;

    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position set for the marker");
        }
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Takes the marker off its map. */
    public void remove() {
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + ", " + icon + (visible ? "" : ", removed") + "}";
    }
}
