package com.elvefen.diverlog.android.lite.customviews.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup menu of {@link ActionItem}s, each shown as its icon and title, in a row (orientation 0)
 * or a column (orientation 1). show(anchor) opens it centred over the anchor, or under it when
 * there is no room above. Tapping an item calls the listener with the item's position (the order
 * of addActionItem calls, from 0) and its action id, then closes the popup; tapping outside
 * closes it too.
 */
public class QuickAction {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/** Called with the tapped item's position and action id. */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	protected final Context context;
	protected final PopupWindow window;
	protected final LinearLayout track;
	private final int orientation;
	private OnActionItemClickListener listener;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		this.orientation = orientation;
		track = new LinearLayout(context);
		track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets taps outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		final int pos = track.getChildCount();
		View item = createItemView(action);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				window.dismiss();
			}
		});
		track.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		track.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = track.getMeasuredWidth();
		int height = track.getMeasuredHeight();

		int x = location[0] + (anchor.getWidth() - width) / 2;
		int y = location[1] - height;
		if (y < 0) {
			y = location[1] + anchor.getHeight();
		}
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	/** Icon above the title in a row, icon left of the title in a column. */
	private View createItemView(ActionItem action) {
		int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(orientation == VERTICAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER);
		item.setPadding(padding, padding, padding, padding);

		ImageView icon = new ImageView(context);
		icon.setImageDrawable(action.getIcon());
		item.addView(icon);

		TextView title = new TextView(context);
		title.setText(action.getTitle());
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		title.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
		item.addView(title);
		return item;
	}
}
