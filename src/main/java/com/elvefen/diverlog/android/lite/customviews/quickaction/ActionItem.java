package com.elvefen.diverlog.android.lite.customviews.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a {@link QuickAction} menu: an id handed back to the click listener, a title and
 * an icon.
 */
public class ActionItem {

	private final int actionId;
	private final String title;
	private final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
