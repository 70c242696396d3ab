/*
 * Shows a full-width, title-less loading dialog with a transparent window background. It cannot be
 * dismissed with the back key or an outside touch, so code must dismiss it when the work ends. An
 * optional text line is shown only for a non-empty message and hidden otherwise.
 */
package com.elvefen.diverlog.android.lite.customviews;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;

public class DialogLoading extends Dialog {
	private TextView txt;

	/**
	 * This constructor leaves the text view as the layout defines it until setTitle is called.
	 */
	public DialogLoading(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_loading);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow()
				.setLayout(
						android.view.WindowManager.LayoutParams.MATCH_PARENT,
						android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		setCancelable(false);
		txt = (TextView) findViewById(R.id.txt_id);
	}

	public DialogLoading(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_loading);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow()
				.setLayout(
						android.view.WindowManager.LayoutParams.MATCH_PARENT,
						android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		setCancelable(false);

		txt = (TextView) findViewById(R.id.txt_id);
		if (!TextUtils.isEmpty(message)) {
			txt.setText(message);
			txt.setVisibility(View.VISIBLE);
		} else {
			txt.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes a String, so it overloads rather than overrides Dialog.setTitle, and updates the
	 * loading text instead of a window title; null or "" hides the text.
	 */
	public void setTitle(String message) {
		if (!TextUtils.isEmpty(message)) {
			txt.setText(message);
			txt.setVisibility(View.VISIBLE);
		} else {
			txt.setVisibility(View.GONE);
		}
	}
}
