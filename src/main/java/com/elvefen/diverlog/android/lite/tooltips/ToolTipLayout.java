package com.elvefen.diverlog.android.lite.tooltips;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Overlay that shows {@link ToolTip}s (declared in layouts as R.id.tooltip_container). Each
 * tooltip is one child: a LinearLayout holding its content view and a triangle pointer in the
 * tooltip's colour. A TOP or BOTTOM tooltip spans the layout's width above or below its anchor,
 * with the pointer under the anchor's centre and the content placed by its own layout params; a
 * LEFT or RIGHT one sits beside the anchor, centred on it. Positions are worked out again after
 * every layout pass, so anchors laid out later are followed.
 */
public class ToolTipLayout extends FrameLayout {

	private static final long DISMISS_DURATION = 200;

	private final ViewTreeObserver.OnGlobalLayoutListener placeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			placeTooltips();
		}
	};

	public ToolTipLayout(Context context) {
		super(context);
	}

	public ToolTipLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(placeListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalLayoutListener(placeListener);
		super.onDetachedFromWindow();
	}

	/** Shows the tooltip; it stays until removeTooltip or dismiss. */
	public void addTooltip(ToolTip tooltip) {
		if (tooltip.contentView.getParent() instanceof ViewGroup) {
			((ViewGroup) tooltip.contentView.getParent()).removeView(tooltip.contentView);
		}
		LinearLayout bubble = new LinearLayout(getContext());
		bubble.setTag(tooltip);
		// The content's background is tinted with the tooltip colour: a white bubble turns to
		// that colour and a dark border stays dark.
		tooltip.contentView.setBackgroundTintList(ColorStateList.valueOf(tooltip.color));
		tooltip.contentView.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);

		int size = tooltip.pointerSize;
		int width = LayoutParams.MATCH_PARENT;
		switch (tooltip.gravity) {
		case Gravity.TOP:
			bubble.setOrientation(LinearLayout.VERTICAL);
			bubble.addView(tooltip.contentView);
			bubble.addView(new PointerView(getContext(), tooltip), new LinearLayout.LayoutParams(size * 2, size));
			break;
		case Gravity.BOTTOM:
			bubble.setOrientation(LinearLayout.VERTICAL);
			bubble.addView(new PointerView(getContext(), tooltip), new LinearLayout.LayoutParams(size * 2, size));
			bubble.addView(tooltip.contentView);
			break;
		case Gravity.LEFT:
			bubble.setOrientation(LinearLayout.HORIZONTAL);
			bubble.setGravity(Gravity.CENTER_VERTICAL);
			bubble.addView(tooltip.contentView);
			bubble.addView(new PointerView(getContext(), tooltip), new LinearLayout.LayoutParams(size, size * 2));
			width = LayoutParams.WRAP_CONTENT;
			break;
		case Gravity.RIGHT:
			bubble.setOrientation(LinearLayout.HORIZONTAL);
			bubble.setGravity(Gravity.CENTER_VERTICAL);
			bubble.addView(new PointerView(getContext(), tooltip), new LinearLayout.LayoutParams(size, size * 2));
			bubble.addView(tooltip.contentView);
			width = LayoutParams.WRAP_CONTENT;
			break;
		default:
			bubble.setOrientation(LinearLayout.VERTICAL);
			bubble.addView(tooltip.contentView);
			break;
		}
		tooltip.view = bubble;
		addView(bubble, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
	}

	public void removeTooltip(ToolTip tooltip) {
		removeView(tooltip.view);
	}

	/** Removes every tooltip at once. */
	public void dismiss() {
		removeAllViews();
	}

	/** Removes every tooltip; with animate each one fades out first. */
	public void dismiss(boolean animate) {
		if (!animate) {
			dismiss();
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			child.animate().alpha(0f).setDuration(DISMISS_DURATION).withEndAction(new Runnable() {
				@Override
				public void run() {
					removeView(child);
				}
			});
		}
	}

	/** Moves each tooltip next to its anchor, measured in this layout's coordinates. */
	private void placeTooltips() {
		int[] origin = new int[2];
		getLocationInWindow(origin);
		int[] at = new int[2];
		for (int i = 0; i < getChildCount(); i++) {
			View bubble = getChildAt(i);
			ToolTip tooltip = (ToolTip) bubble.getTag();
			tooltip.anchor.getLocationInWindow(at);
			int left = at[0] - origin[0];
			int top = at[1] - origin[1];
			int right = left + tooltip.anchor.getWidth();
			int bottom = top + tooltip.anchor.getHeight();

			int x = 0;
			int y = 0;
			switch (tooltip.gravity) {
			case Gravity.TOP:
				y = top - bubble.getHeight();
				break;
			case Gravity.BOTTOM:
				y = bottom;
				break;
			case Gravity.LEFT:
				x = left - bubble.getWidth();
				y = (top + bottom - bubble.getHeight()) / 2;
				break;
			case Gravity.RIGHT:
				x = right;
				y = (top + bottom - bubble.getHeight()) / 2;
				break;
			default:
				break;
			}
			bubble.setTranslationX(x - bubble.getLeft());
			bubble.setTranslationY(y - bubble.getTop());
			if (tooltip.gravity == Gravity.TOP || tooltip.gravity == Gravity.BOTTOM) {
				// The pointer sits under the anchor's centre.
				View pointer = ((LinearLayout) bubble).getChildAt(tooltip.gravity == Gravity.TOP ? 1 : 0);
				pointer.setTranslationX((left + right) / 2 - x - tooltip.pointerSize);
			}
		}
	}

	/** Triangle in the tooltip colour, its tip towards the anchor. */
	private static class PointerView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();
		private final int gravity;

		PointerView(Context context, ToolTip tooltip) {
			super(context);
			gravity = tooltip.gravity;
			paint.setColor(tooltip.color);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth();
			int h = getHeight();
			path.reset();
			switch (gravity) {
			case Gravity.TOP: // tooltip above the anchor, tip down
				path.moveTo(0, 0);
				path.lineTo(w, 0);
				path.lineTo(w / 2f, h);
				break;
			case Gravity.BOTTOM: // tip up
				path.moveTo(0, h);
				path.lineTo(w, h);
				path.lineTo(w / 2f, 0);
				break;
			case Gravity.LEFT: // tip right
				path.moveTo(0, 0);
				path.lineTo(0, h);
				path.lineTo(w, h / 2f);
				break;
			default: // RIGHT, tip left
				path.moveTo(w, 0);
				path.lineTo(w, h);
				path.lineTo(0, h / 2f);
				break;
			}
			path.close();
			canvas.drawPath(path, paint);
		}
	}
}
