/*
 * Callback pair that opens or closes a tooltip for a given entry type.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface OnClickToolTips {
	public void openToolTip(int entryType);
	
	public void closeToolTip(int entryType);
}
