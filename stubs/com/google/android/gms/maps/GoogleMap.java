package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play services map, which no registry serves. Nothing is drawn: the map keeps
 * the markers, camera, map type, settings and listeners the app sets. Camera moves take effect
 * at once; a move's callback is told it finished on the next main-loop turn, as after an
 * animation.
 */
public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	/** Told when a camera move ends, or is cut short by another. */
	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	/** Told as a draggable marker is long-pressed, moved and let go. */
	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private boolean myLocationEnabled;
	private OnMapClickListener onMapClickListener;
	private OnMarkerDragListener onMarkerDragListener;
	/** The fragment's view while it exists; the projection measures it. */
	View view;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Removes all markers. */
	public void clear() {
		markers.clear();
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMarkers() {
		return markers;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
		cameraPosition = update.position;
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFinish();
				}
			});
		}
	}

	public Projection getProjection() {
		int width = view == null ? 0 : view.getWidth();
		int height = view == null ? 0 : view.getHeight();
		float density = view == null ? 1 : view.getResources().getDisplayMetrics().density;
		return new Projection(cameraPosition, width, height, density);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}
}
