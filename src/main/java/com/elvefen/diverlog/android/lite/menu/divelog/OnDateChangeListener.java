/*
 * Callback that delivers a selected date to its implementer as a string.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface OnDateChangeListener {
	public void dateSelected(String date);
}
