package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Play services maps class, which no registry serves: a marker icon, kept as
 * the drawable resource id or the bitmap it was made from.
 */
public final class BitmapDescriptor {

	final int resourceId;
	final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}
}
