/*
 * Describes an item shown as a map marker: position, icon, title, and the T object it comes from.
 */
package com.pribevel.sdk.model;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public interface Mappable<T> {
    LatLng getPosition();

    BitmapDescriptor getMarkerIcon();

    String getTitle();

    T getSource();
}
