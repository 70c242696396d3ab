/*
 * Callback that passes an int reference to the implementer for setting text.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface OnNetworkListener {
	public void onSetTextListener(int ref);
}
