/*
 * Callback that passes an untyped item together with an int type code.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface OnClickStatisticsListener {
	public void onUpdateListListener(Object item, int type);
}
