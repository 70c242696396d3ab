/*
 * Callback that delivers a GPS value to its implementer as a string.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface OnGPSListener {
	public void onChangeGPSListener(String gps);
}
