/*
 * Callback that reports a change to one buddy or to a whole buddy list, each with an update
 * string.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import com.elvefen.diverlog.android.lite.model.UserInfo;

import java.util.ArrayList;

public interface OnClickBuddiesListener {
	public void onUpdateListListener(UserInfo buddy, String update);

    public void onUpdateArrayListListener(ArrayList<UserInfo> buddies, String update);
}
