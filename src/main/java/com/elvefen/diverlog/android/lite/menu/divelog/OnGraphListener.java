/*
 * Callback that reports a new orientation to its implementer as an int.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface OnGraphListener {
	public void onChangeOrientation(int orientation);
}
