package com.elvefen.diverlog.android.lite.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of equal-width tabs. Each tab is inflated from the layout given to setLayout, with the
 * indicator drawable and title from addTab added into it; tabs are indexed from 0 in the order
 * they were added. The current tab is the selected one, so state-list indicators show it. Tapping
 * another tab makes it current and tells the OnTabChangedListener; setCurrentTab only changes the
 * selection.
 */
public class DiverLogTabWidget extends LinearLayout {

	/** Told the index of a tab the user has tapped. */
	public interface OnTabChangedListener {
		void onTabChanged(int tabIndex);
	}

	private int layoutId;
	private int currentTab = -1;
	private OnTabChangedListener listener;

	public DiverLogTabWidget(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public DiverLogTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Layout each tab added afterwards is inflated from. */
	public void setLayout(int layoutId) {
		this.layoutId = layoutId;
	}

	public void addTab(int indicatorResId, String title) {
		ViewGroup tab = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, this, false);

		ImageView icon = new ImageView(getContext());
		icon.setImageResource(indicatorResId);
		tab.addView(icon);

		TextView text = new TextView(getContext());
		text.setText(title);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setSingleLine();
		tab.addView(text);

		final int index = getChildCount();
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index != currentTab) {
					setCurrentTab(index);
					if (listener != null) {
						listener.onTabChanged(index);
					}
				}
			}
		});
		addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public View getChildTabViewAt(int index) {
		return getChildAt(index);
	}

	public void setCurrentTab(int index) {
		currentTab = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		this.listener = listener;
	}
}
