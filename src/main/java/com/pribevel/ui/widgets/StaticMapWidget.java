/*
 * Shows a map with one marker inside a card with rounded corners, and ignores user input.
 * Construction inflates the layout, binds the map view and starts its lifecycle. setCoordinates
 * asks for the map asynchronously; when the map is ready, it turns off the toolbar, zoom controls
 * and gestures, moves the camera and adds the marker. onSizeChanged builds a rounded-rectangle
 * path, and draw clips every frame to that path, so draw relies on onSizeChanged having set mPath
 * first.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pribevel.R;

/**
 * Non-interactive map card showing a single marker, clipped to the card's rounded corners.
 */
public class StaticMapWidget extends CardView {

	private static final String TAG = "StaticMapWidget";

	private static final int ZOOM_LEVEL = 15;

	@BindView(R.id.map_view)
	protected MapView map;

	private float mCornerRadius = 10;

	private Path mPath;

	public StaticMapWidget(Context context) {
		super(context);
		init();
	}

	public StaticMapWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StaticMapWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.static_map_widget, this, true);
		ButterKnife.bind(this);

		map.setClickable(false);
		// MapView needs its onCreate lifecycle call before it can give out a map. Passing null
		// restores no saved state.
		map.onCreate(null);
		// Without this, a ViewGroup that has no background can skip its own draw and go straight
		// to its children, so the clipping in the draw override would not run.
		setWillNotDraw(false);
	}

	public void setCoordinates(LatLng coordinates) {
		setCoordinates(coordinates, ZOOM_LEVEL);
	}

	/**
	 * A null coordinates value is only logged as a warning. Each call adds a marker and removes
	 * none, so two calls leave two markers on the map.
	 */
	public void setCoordinates(LatLng coordinates, int zoomLevel) {
		try {
			if (coordinates == null)
				throw new Exception("no coordinates provided");

			map.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap map) {
					map.getUiSettings().setMapToolbarEnabled(false);
					map.getUiSettings().setZoomControlsEnabled(false);
					map.getUiSettings().setAllGesturesEnabled(false);

					// The one-argument overload passes ZOOM_LEVEL, so the camera is centred on the
					// point at zoom 15.
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates, zoomLevel));
					MarkerOptions marker = new MarkerOptions().position(coordinates);
					map.addMarker(marker);
				}
			});

		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(mPath);
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		RectF rect = new RectF(0, 0, w, h);
		mPath = new Path();
		// Uses the CardView corner radius, so the clip follows the card's rounded background.
		mPath.addRoundRect(rect, getRadius(), getRadius(), Path.Direction.CW);
		mPath.close();
	}
}
