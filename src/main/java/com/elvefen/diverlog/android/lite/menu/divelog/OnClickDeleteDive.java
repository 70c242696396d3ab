/*
 * Callback that asks its implementer to delete the dive with the given number.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface OnClickDeleteDive {
	public void deleteDive(int diveNumber);
}
