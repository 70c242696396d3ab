/*
 * Callback that requests a fragment swap from a type, a data position and a NewsInfo.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import com.elvefen.diverlog.android.lite.model.NewsInfo;

public interface OnClickFragment {
	public void replaceFrg(int type, int positionOfData, NewsInfo item);
}
