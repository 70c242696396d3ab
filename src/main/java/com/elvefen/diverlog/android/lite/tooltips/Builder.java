package com.elvefen.diverlog.android.lite.tooltips;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * Chained builder of a {@link ToolTip}: anchor is the view the tooltip points at, gravity the side
 * of the anchor it opens on (Gravity.TOP, BOTTOM, LEFT or RIGHT; any other value lays the content
 * over the tooltip layout with no pointer), color its colour, pointerSize the pointer's size in dp
 * and contentView what it shows. The content view's own LinearLayout.LayoutParams (gravity,
 * margins) place it inside the tooltip.
 */
public class Builder {

	private final Context context;
	private View anchor;
	private View contentView;
	private int color;
	private int gravity = Gravity.BOTTOM;
	private int pointerSize;

	public Builder(Context context) {
		this.context = context;
	}

	public Builder anchor(View anchor) {
		this.anchor = anchor;
		return this;
	}

	public Builder color(int color) {
		this.color = color;
		return this;
	}

	public Builder gravity(int gravity) {
		this.gravity = gravity;
		return this;
	}

	/** Size in dp, turned into pixels at the screen density: 10 at density 2.0 gives 20 px. */
	public Builder pointerSize(int pointerSize) {
		this.pointerSize = Math.round(pointerSize * context.getResources().getDisplayMetrics().density);
		return this;
	}

	public Builder contentView(View contentView) {
		this.contentView = contentView;
		return this;
	}

	public ToolTip build() {
		return new ToolTip(anchor, contentView, color, gravity, pointerSize);
	}
}
