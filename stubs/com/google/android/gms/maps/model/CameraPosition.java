package com.google.android.gms.maps.model;

/**
 * Stand-in for the Play services maps class, which no registry serves: where the camera points
 * (target) and how close it is (zoom level; each step doubles the scale).
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** Builds a camera position; unset values are the world origin and zoom 0. */
	public static final class Builder {

		private LatLng target = new LatLng(0, 0);
		private float zoom;

		public Builder target(LatLng location) {
			target = location;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom);
		}
	}
}
