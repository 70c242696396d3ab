/*
 * Callback that hands a location string to its implementer when it changes.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface OnClickLocationListener { 
	public void onChangeLocationListener(String location);
}
