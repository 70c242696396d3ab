package com.elvefen.diverlog.android.lite.customviews.quickaction;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

/**
 * {@link QuickAction} for a point inside a graph: show(anchor, x, y) opens the popup beside the
 * point (x, y) of the anchor's parent, a space away from it, on the side of the layout with more
 * room, so it stays inside a layout of the given width and height. The popup last shown is kept
 * so that dismissPW can close it, for example on rotation.
 */
public class CustomQuickAction extends QuickAction {

	private static CustomQuickAction shown;

	private final int heightLayout;
	private final int widthLayout;
	private final int space;

	public CustomQuickAction(Activity activity, int heightLayout, int widthLayout, int orientation, int space) {
		super(activity, orientation);
		this.heightLayout = heightLayout;
		this.widthLayout = widthLayout;
		this.space = space;
	}

	public void show(View anchor, int x, int y) {
		int[] location = new int[2];
		((View) anchor.getParent()).getLocationOnScreen(location);
		track.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = track.getMeasuredWidth();
		int height = track.getMeasuredHeight();

		// Right of the point in the left half, left of it in the right half; below it in the top
		// half, above it in the bottom half.
		int left = x < widthLayout / 2 ? x + space : x - space - width;
		int top = y < heightLayout / 2 ? y + space : y - space - height;
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + left, location[1] + top);
		shown = this;
	}

	/** Closes the popup last shown, if any. */
	public static void dismissPW() {
		if (shown != null) {
			shown.window.dismiss();
			shown = null;
		}
	}
}
