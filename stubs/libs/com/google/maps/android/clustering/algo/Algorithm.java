// Stand-in for com.google.maps.android.clustering.algo.Algorithm (maps clustering is not served
// here): holds the items and groups them by distance. Each item not yet taken starts a cluster at
// its position and takes every free item within 100 dp of it at the given zoom.
package com.google.maps.android.clustering.algo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Algorithm<T extends ClusterItem> {

    private final Set<T> items = new LinkedHashSet<>();

    public boolean addItem(T item) {
        return items.add(item);
    }

    public Collection<T> getItems() {
        return new ArrayList<>(items);
    }

    public Set<? extends Cluster<T>> getClusters(float zoom) {
        List<T> free = new ArrayList<>(items);
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        float[] metres = new float[1];
        while (!free.isEmpty()) {
            LatLng p = free.get(0).getPosition();
            // The earth's equator spans 256 dp at zoom 0, narrowing with the cosine of latitude.
            double reach = 100 * 40075016.686 * Math.cos(Math.toRadians(p.latitude)) / (256 * Math.pow(2, zoom));
            StaticCluster<T> cluster = new StaticCluster<>(p);
            for (int i = free.size() - 1; i >= 0; i--) {
                LatLng q = free.get(i).getPosition();
                Location.distanceBetween(p.latitude, p.longitude, q.latitude, q.longitude, metres);
                if (i == 0 || metres[0] <= reach) {
                    cluster.items.add(0, free.remove(i));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {

        private final LatLng position;
        private final List<T> items = new ArrayList<>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
