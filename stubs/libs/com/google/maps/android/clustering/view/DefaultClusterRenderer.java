// Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer (maps clustering is
// not served here): puts one marker per cluster of four or more items (shouldRenderAsCluster) and
// one per item otherwise, letting subclasses set the marker options through the onBefore* hooks.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap map;
    private final Map<T, Marker> itemMarkers = new HashMap<>();
    private final Map<Marker, T> markerItems = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /**
     * Here every marker is removed and rebuilt on each call, at once and without animation, while
     * the Maps utility renderer reuses markers and animates the change.
     */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        onRemove();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition()).title(String.valueOf(cluster.getSize()));
                onBeforeClusterRendered(cluster, options);
                clusterMarkers.put(map.addMarker(options), cluster);
                continue;
            }
            for (T item : cluster.getItems()) {
                MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle()).snippet(item.getSnippet());
                if (item.getZIndex() != null) {
                    options.zIndex(item.getZIndex());
                }
                onBeforeClusterItemRendered(item, options);
                Marker marker = map.addMarker(options);
                itemMarkers.put(item, marker);
                markerItems.put(marker, item);
            }
        }
    }

    /** Takes this renderer's markers off the map. */
    public void onRemove() {
        for (Marker marker : markerItems.keySet()) {
            marker.remove();
        }
        for (Marker marker : clusterMarkers.keySet()) {
            marker.remove();
        }
        itemMarkers.clear();
        markerItems.clear();
        clusterMarkers.clear();
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * This hook is empty here, so cluster markers keep the default pin and a count title, while
     * the Maps utility renderer sets a count icon.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    /** The marker showing this item alone, or null while it is hidden in a cluster. */
    public Marker getMarker(T item) {
        return itemMarkers.get(item);
    }

    public T getClusterItem(Marker marker) {
        return markerItems.get(marker);
    }
}
