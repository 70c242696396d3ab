package com.elvefen.diverlog.android.lite.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * Folder button of the dive list's folder bar: a RadioButton without the round check mark,
 * its text centred, so only the text and any compound drawable show.
 */
public class RadioButtonFolder extends RadioButton {

	public RadioButtonFolder(Context context) {
		super(context);
		setButtonDrawable((Drawable) null);
		setGravity(Gravity.CENTER);
	}
}
