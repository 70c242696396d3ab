package com.elvefen.diverlog.android.lite.tooltips;

import android.view.View;

/**
 * One tooltip as made by {@link Builder}: the content view to show, the view it points at, the
 * side of that view it opens on, its colour and the size of its pointer in pixels. A
 * {@link ToolTipLayout} shows it through addTooltip.
 */
public class ToolTip {

	final View anchor;
	final View contentView;
	final int color;
	final int gravity;
	final int pointerSize;

	/** The view that shows this tooltip in its ToolTipLayout; null until it is added. */
	View view;

	ToolTip(View anchor, View contentView, int color, int gravity, int pointerSize) {
		this.anchor = anchor;
		this.contentView = contentView;
		this.color = color;
		this.gravity = gravity;
		this.pointerSize = pointerSize;
	}
}
