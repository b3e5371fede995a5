// Stand-in for com.google.maps.android.clustering.ClusterManager (maps clustering is not served
// here): holds the items, groups them at the camera's zoom each time the camera settles, has its
// renderer put the groups on the map, and turns marker clicks into item clicks.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    private final GoogleMap map;
    private final Algorithm<T> algorithm = new Algorithm<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> onClusterItemClickListener;

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.onRemove();
        this.renderer = renderer;
        cluster();
    }

    public DefaultClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public Algorithm<T> getAlgorithm() {
        return algorithm;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    public boolean addItem(T item) {
        return algorithm.addItem(item);
    }

    /** Groups the items at the current zoom and renders the groups. */
    public void cluster() {
        renderer.onClustersChanged(algorithm.getClusters(map.getCameraPosition().zoom));
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        return item != null && onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
    }
}
