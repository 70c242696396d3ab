/*
 * Callback carrying either a CertificationInfo with a part string, or an image path string.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import com.elvefen.diverlog.android.lite.model.CertificationInfo;

public interface OnClickPersonalListener {
	public void onUpdateListListener(CertificationInfo cert, String part);
	public void getImagePath(String path);
}
