/*
 * Callback that passes one CylinderItem and an update string to its implementer.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import com.elvefen.diverlog.android.lite.database.entities.CylinderItem;

public interface OnClickCylinderTabletListener {
	public void onUpdateCylinderListener(CylinderItem cylinder, String update);
}
