// Stand-in for com.google.android.gms.maps.MapView (Google Maps is not served here): a plain view
// that owns one GoogleMap from onCreate on, hands it to getMapAsync callers on the main thread,
// saves and restores its camera, and passes taps to it while clickable.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private static final String KEY_LAT = "camera_lat";
    private static final String KEY_LNG = "camera_lng";
    private static final String KEY_ZOOM = "camera_zoom";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Creates the map on the first call; a saved state restores the camera. */
    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        if (map == null) {
            map = new GoogleMap(this);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(savedInstanceState.getDouble(KEY_LAT),
                    savedInstanceState.getDouble(KEY_LNG)), savedInstanceState.getFloat(KEY_ZOOM)));
        }
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        final GoogleMap ready = map;
        handler.post(() -> {
            if (!destroyed) {
                callback.onMapReady(ready);
            }
        });
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            CameraPosition position = map.getCameraPosition();
            outState.putDouble(KEY_LAT, position.target.latitude);
            outState.putDouble(KEY_LNG, position.target.longitude);
            outState.putFloat(KEY_ZOOM, position.zoom);
        }
    }

    // Nothing is drawn or fetched, so the map has no work to start or stop with its host.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        waiting.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null || !isClickable()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            return map.onTap(event.getX(), event.getY());
        }
        return true;
    }
}
