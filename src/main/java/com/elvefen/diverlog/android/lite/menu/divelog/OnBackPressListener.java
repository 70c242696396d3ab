/*
 * Callback through which an implementer answers a back press with a boolean.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface OnBackPressListener {
	public boolean onBackPressedFrg();
}
