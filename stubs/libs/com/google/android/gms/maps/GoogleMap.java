// Stand-in for com.google.android.gms.maps.GoogleMap (its renderer lives in the Play services app,
// not here). Draws nothing: keeps markers and camera, projects them onto its view (Web Mercator,
// 256 dp tiles) and calls back on camera moves, and on taps: the marker within 24 dp, else the map.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    static final float TILE_DP = 256f;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);

    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Throws SecurityException without a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        // Past this permission check nothing happens: no location layer or my-location button
        // appears, unlike the library.
        if (enabled && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves at once and tells the move listener; the idle listener hears once the move settles. */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition, view.getWidth(), view.getHeight(), density());
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        handler.post(() -> {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    /** Nothing is drawn, so this is moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** The markers now on the map. */
    public List<Marker> getMarkers() {
        // The library's GoogleMap offers no getMarkers; this one also prunes each marker that
        // reports not visible.
        markers.removeIf(m -> !m.isVisible());
        return new ArrayList<>(markers);
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * Only taps are handled; the drags, pinches and other gestures that move the library's camera
     * do nothing here.
     */
    boolean onTap(float x, float y) {
        if (!uiSettings.areGesturesEnabled()) {
            return false;
        }
        double scale = TILE_DP * density() * Math.pow(2, cameraPosition.zoom);
        double left = worldX(cameraPosition.target.longitude) * scale - view.getWidth() / 2.0;
        double top = worldY(cameraPosition.target.latitude) * scale - view.getHeight() / 2.0;
        Marker hit = null;
        double best = 24 * density();
        for (Marker marker : getMarkers()) {
            double d = Math.hypot(worldX(marker.getPosition().longitude) * scale - left - x, worldY(marker.getPosition().latitude) * scale - top - y);
            if (d <= best) {
                best = d;
                hit = marker;
            }
        }
        if (hit != null && (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(hit))) {
            // With no listener, or one that returns false, the library also opens the marker's
            // info window; this stub only centres the camera on the marker.
            animateCamera(CameraUpdateFactory.newLatLngZoom(hit.getPosition(), cameraPosition.zoom));
        } else if (hit == null && onMapClickListener != null) {
            onMapClickListener.onMapClick(new LatLng(latitude((top + y) / scale), (left + x) / scale * 360.0 - 180.0));
        }
        return true;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double worldY) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - worldY) * 2 * Math.PI)) - Math.PI / 2);
    }
}
