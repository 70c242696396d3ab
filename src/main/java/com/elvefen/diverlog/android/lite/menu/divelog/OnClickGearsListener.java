/*
 * Callback with no arguments, fired to signal that gear data changed.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface OnClickGearsListener {
	public void onChangeGearsListener();
}
