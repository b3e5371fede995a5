/*
 * Wraps a Google MapView that shows Mappable items as clustered markers, moves the camera to
 * points, areas or items, and reports map events to a single MapEventListener. The host must
 * forward its lifecycle calls (onCreate through onLowMemory) to the matching methods here, which
 * pass them on to the MapView. The GoogleMap arrives asynchronously after init; until then map is
 * null, isReady is false, and the navigate and setMappables methods do nothing. The camera
 * listeners keep zoom current, and the cluster renderer reads it to decide whether nearby pins
 * stay grouped.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.Mappable;
import com.pribevel.ui.util.UiHelper;

import java.util.List;

public class MapWidget extends FrameLayout {

    private static final String TAG = "MapWidget";
    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";

    @BindView(R.id.map)
    protected MapView mapView;

    /**
     * Null until onMapReady runs and again after onDestroy; every method that touches the map
     * checks it first.
     */
    private GoogleMap map;

    /**
     * A new manager is created on each non-empty setMappables call.
     */
    private ClusterManager<Item> clusterManager;

    /**
     * The list shown on the map. It is null after setMappables gets an empty list, and it is set
     * only once clustering is fully configured.
     */
    private List<Mappable> mappables;

    private MapEventListener mapEventListener;

    /**
     * Last camera zoom seen by a camera listener. It stays 0 until the first camera event, and
     * shouldRenderAsCluster requires it to be above 0.
     */
    private float zoom;

    public MapWidget(Context context) {
        super(context);
        init();
    }

    public MapWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MapWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the layout, binds mapView, then requests the map. All map listeners are installed
     * inside the ready callback because the GoogleMap does not exist before it.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.map_widget, this, true);
        ButterKnife.bind(this);

        // Creates the map view with no saved state so getMapAsync can be called here;
        // onCreate(Bundle) may create it again with saved state.
        mapView.onCreate(null);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;

                // Without location permission this call throws SecurityException; it is logged and
                // the rest of setup still runs.
                try {
                    map.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                // setMappables later replaces this listener with the cluster manager, after which
                // onMapIdle is no longer sent and zoom updates only through the move listener.
                map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        CameraPosition cameraPosition = map.getCameraPosition();
                        zoom = cameraPosition.zoom;
                        Log.d(TAG, "current zoom: " + zoom);

                        if (mapEventListener != null) {
                            mapEventListener.onMapIdle();
                        }
                    }
                });

                // Keeps zoom current while the camera is still moving, not only when it stops.
                map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        CameraPosition cameraPosition = map.getCameraPosition();
                        zoom = cameraPosition.zoom;
                        Log.d(TAG, "current zoom: " + zoom);
                    }
                });

                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        if (mapEventListener != null) {
                            mapEventListener.onMapClicked(latLng);
                        }
                    }
                });

                // The marker tag is cast to Mappable. Returning true from the listener consumes
                // the click; false lets the map run its default marker handling.
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        if (mapEventListener != null) {
                            return mapEventListener.onMarkerClicked((Mappable) marker.getTag());
                        }

                        return false;
                    }
                });

                // The listener hears onMapReady only after all map listeners are in place, so it
                // can call navigate and setMappables at once.
                if (mapEventListener != null) {
                    mapEventListener.onMapReady();
                }

                // Moves the camera to the item nearest the current location reported by TAO. This
                // has an effect only if mappables was already filled, which needs a ready map.
                Mappable mappable = getClosestMappable(TAO.getInstance().getCurrentLocation());
                if (mappable != null) {
                    navigate(mappable);
                }
            }
        });
    }

    /**
     * Passes the nested map bundle saved by onSaveInstanceState back to the MapView, or null on a
     * first start.
     */
    public void onCreate(Bundle savedInstanceState) {
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
        }
        mapView.onCreate(mapViewBundle);
    }

    /**
     * Reuses the nested bundle if one is already under the key, otherwise stores a new one, and
     * the MapView writes its state into it.
     */
    public void onSaveInstanceState(Bundle outState) {
        Bundle mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle);
        }

        if (mapView != null) {
            mapView.onSaveInstanceState(mapViewBundle);
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onStart() {
        if (mapView != null) {
            mapView.onStart();
        }
    }

    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Clearing map makes isReady false and turns later navigate and setMappables calls into
     * no-ops.
     */
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
            map = null;
        }
    }

    public void onLowMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    public boolean isReady() {
        return map != null;
    }

    public MapEventListener getMapEventListener() {
        return mapEventListener;
    }

    public void setMapEventListener(MapEventListener mapEventListener) {
        this.mapEventListener = mapEventListener;
    }

    /**
     * Centers on the point at a fixed zoom of 12 with animation. The list, Mappable and Location
     * overloads all end here for single points.
     */
    public void navigate(LatLng latLng) {
        if (map == null || latLng == null) {
            return;
        }

        Log.d(TAG, "navigation to " + latLng);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f));
    }

    /**
     * Fits the camera to the bounding box of all positions, padded by the activity_margin
     * dimension in pixels.
     */
    public void navigate(List<LatLng> positions) {
        if (map == null || Util.isEmpty(positions)) {
            return;
        }

        // A single point would give a zero-size bounds, so it goes through the fixed-zoom path
        // instead.
        if (positions.size() == 1) {
            navigate(positions.get(0));
            return;
        }

        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng position : positions) {
            builder = builder.include(position);
        }

        Log.d(TAG, "navigation to " + positions);
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), getContext().getResources().getDimensionPixelSize(R.dimen.activity_margin)));
    }

    /**
     * Skips items that have no position.
     */
    public void navigate(Mappable mappable) {
        if (map == null || mappable == null || mappable.getPosition() == null) {
            return;
        }

        navigate(mappable.getPosition());
    }

    public void navigate(Location location) {
        if (map == null || location == null) {
            return;
        }

        navigate(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    public List<Mappable> getMappables() {
        return mappables;
    }

    /**
     * If the map is not ready this returns before clearing anything, so the previous list stays.
     */
    public void setMappables(List<Mappable> mappables) {
        if (map == null) {
            return;
        }

        // Removes every marker and forgets the old list. An empty or null input leaves the map
        // blank and mappables null.
        map.clear();
        this.mappables = null;
        if (Util.isEmpty(mappables)) {
            return;
        }

        // The manager takes over the camera-idle and marker-click listeners so it can recluster
        // and route clicks to item listeners.
        clusterManager = new ClusterManager<>(getContext(), map);
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);

        // When the listener consumes an item click, each rendered item's icon is read again from
        // its Mappable, so any icon change made by the listener shows on the markers.
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<Item>() {
            @Override
            public boolean onClusterItemClick(Item item) {
                if (mapEventListener != null && mapEventListener.onMarkerClicked(item.getMappable())) {
                    DefaultClusterRenderer<Item> renderer = (DefaultClusterRenderer<Item>) clusterManager.getRenderer();
                    for (Item i : clusterManager.getAlgorithm().getItems()) {
                        if (renderer.getMarker(i) != null) {
                            renderer.getMarker(i).setIcon(i.getMappable().getMarkerIcon());
                        }
                    }
                    return true;
                }

                return false;
            }
        });

        // The renderer uses each Mappable's own marker icon and adds a distance-and-zoom rule for
        // keeping clusters together.
        clusterManager.setRenderer(new DefaultClusterRenderer<Item>(getContext(), map, clusterManager) {
            @Override
            protected void onBeforeClusterItemRendered(Item item, MarkerOptions markerOptions) {
                markerOptions.icon(item.getMappable().getMarkerIcon());
            }

            @Override
            protected boolean shouldRenderAsCluster(Cluster<Item> cluster) {
                // Single-item or empty clusters keep the default decision.
                if (Util.isEmpty(cluster.getItems()) || cluster.getItems().size() < 2) {
                    return super.shouldRenderAsCluster(cluster);
                }

                // Pins closer than 100 m to each other stay clustered unless zoomed in far enough
                Item[] items = cluster.getItems().toArray(new Item[0]);
                // Finds the closest pair of items by checking every pair, so the cost grows with
                // the square of the cluster size. The pair's titles are kept only for the log
                // line.
                float min = Float.MAX_VALUE;
                String min1 = null;
                String min2 = null;
                for (int i = 0; i < items.length - 1; i++) {
                    for (int j = i + 1; j < items.length; j ++) {
                        Location location1 = Util.toLocation(items[i].getPosition());
                        Location location2 = Util.toLocation(items[j].getPosition());
                        float dist = location1.distanceTo(location2);
                        if (dist < min) {
                            min = dist;
                            min1 = items[i].getMappable().getTitle();
                            min2 = items[j].getMappable().getTitle();
                        }
                    }
                }

                Log.d(TAG, "min distance: " + min + " between " + min1 + " and " + min2);
                // The cluster stays grouped when its closest pair is under 100 m and zoom is
                // between 0 and 17; otherwise the default rule decides. Example: two pins 60 m
                // apart stay clustered at zoom 15, but at zoom 17.5 the default rule decides.
                return min < 100 && zoom > 0 && zoom < 17f || super.shouldRenderAsCluster(cluster);
            }
        });

        // The list is stored only after the manager is configured, and each entry is wrapped in an
        // Item.
        this.mappables = mappables;

        for (Mappable mappable : mappables) {
            clusterManager.addItem(new Item(mappable));
        }
    }

    public void refreshMappables() {

    }

    /**
     * Returns the item whose position is nearest the camera target by straight-line distance. It
     * returns null when the map is not ready or there are no items. On ties the earlier list entry
     * wins.
     */
    public Mappable getCentralMappable() {
        if (map == null) {
            return null;
        }

        if (Util.isEmpty(mappables)) {
            return null;
        }

        CameraPosition cameraPosition = map.getCameraPosition();
        LatLng center = cameraPosition.target;
        if (center == null) {
            return null;
        }

        Mappable result = null;
        float min = Float.MAX_VALUE;
        Location centerLocation = Util.toLocation(center);
        for (Mappable mappable : mappables) {
            Location location = Util.toLocation(mappable.getPosition());
            float dist = centerLocation.distanceTo(location);
            if (dist < min) {
                min = dist;
                result = mappable;
            }
        }

        Log.d(TAG, "central mappable: " + result.getSource());
        return result;
    }

    /**
     * Same nearest search as getCentralMappable but measured from the given location. It does not
     * need a ready map and returns null when there are no items.
     */
    public Mappable getClosestMappable(Location current) {
        if (Util.isEmpty(mappables)) {
            return null;
        }

        Mappable result = null;
        float min = Float.MAX_VALUE;
        for (Mappable mappable : mappables) {
            Location location = Util.toLocation(mappable.getPosition());
            float distance = current.distanceTo(location);
            if (distance < min) {
                min = distance;
                result = mappable;
            }
        }

        Log.d(TAG, "closest mappable: " + result.getSource());
        return result;
    }

    /**
     * Adapts a Mappable to the clustering library. Position and title come from the Mappable, the
     * snippet is always empty, and the z-index is always 1.
     */
    class Item implements ClusterItem {

        private Mappable mappable;

        public Item(Mappable mappable) {
            this.mappable = mappable;
        }

        public Mappable getMappable() {
            return mappable;
        }

        @Override
        public LatLng getPosition() {
            return mappable.getPosition();
        }

        @Override
        public String getTitle() {
            return mappable.getTitle();
        }

        @Override
        public String getSnippet() {
            return "";
        }

        @Override
        public Float getZIndex() {
            return 1f;
        }
    }

    /**
     * Callbacks from the map. onMarkerClicked returns true to consume the click, both for plain
     * markers and for cluster items.
     */
    public interface MapEventListener<T> {

        void onMapIdle();

        void onMapReady();

        void onMapClicked(LatLng latLng);

        boolean onMarkerClicked(Mappable<T> mappable);

    }
}
