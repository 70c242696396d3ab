/*
 * Callback with three hooks: a gear object with its data type, an edit giving a bag name and
 * position, and a delete by position.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface OnClickGearBagListenerTablet {
	public void onUpdateGearBagListener(Object gear, int dataType);
	public void onUpdateEditGearBagListener(String bagName, int position);
	public void onUpdateDeleteGearBagListener(int position);
}
