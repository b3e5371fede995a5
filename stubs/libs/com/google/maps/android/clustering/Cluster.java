// Stand-in for com.google.maps.android.clustering.Cluster (maps clustering is not served here): a
// group of items shown at one position.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
