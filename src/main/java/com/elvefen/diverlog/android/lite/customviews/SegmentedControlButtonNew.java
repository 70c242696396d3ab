package com.elvefen.diverlog.android.lite.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * One segment of a segmented control, such as the map / satellite switch over the maps: a
 * RadioButton without the round check mark, its text centred. The screens listen to it with
 * setOnClickListener and tell the segments apart by id.
 */
public class SegmentedControlButtonNew extends RadioButton {

	public SegmentedControlButtonNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable((Drawable) null);
		setGravity(Gravity.CENTER);
	}
}
