package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Play services maps class, which no registry serves: turns a map position into
 * a pixel on the map view. It uses the Web Mercator projection with 256 dp tiles: at zoom z the
 * world is 256 * 2^z dp wide, and the camera target sits at the centre of the view.
 */
public final class Projection {

	private final CameraPosition camera;
	private final int viewWidth;
	private final int viewHeight;
	private final float density;

	Projection(CameraPosition camera, int viewWidth, int viewHeight, float density) {
		this.camera = camera;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.density = density;
	}

	public Point toScreenLocation(LatLng location) {
		double worldSize = 256 * density * Math.pow(2, camera.zoom);
		double x = worldX(location) - worldX(camera.target);
		double y = worldY(location) - worldY(camera.target);
		return new Point((int) Math.round(viewWidth / 2.0 + x * worldSize),
				(int) Math.round(viewHeight / 2.0 + y * worldSize));
	}

	/** Longitude as a fraction of the world width, 0 at 180 W. */
	private static double worldX(LatLng location) {
		return (location.longitude + 180) / 360;
	}

	/** Latitude as a fraction of the world height, 0 at the top edge (about 85 N). */
	private static double worldY(LatLng location) {
		double sin = Math.sin(Math.toRadians(location.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
