/*
 * Callback that passes an image name so the implementer can add a caption.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface OnTabListener {
	public void onAddCaptionListener(String imageName);
}
