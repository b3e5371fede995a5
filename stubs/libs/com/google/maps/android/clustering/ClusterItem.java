// Stand-in for com.google.maps.android.clustering.ClusterItem (maps clustering is not served here).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();

    String getTitle();

    String getSnippet();

    Float getZIndex();
}
