/*
 * Callback that requests an image selection for the given int type.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface OnClickSelectListener {
	public void selectImage(int type);
}
