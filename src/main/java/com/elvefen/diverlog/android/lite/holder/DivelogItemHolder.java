/*
 * Plain holder with no behavior: public fields for two image views, four text views and one
 * button, read and written directly.
 */
package com.elvefen.diverlog.android.lite.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class DivelogItemHolder {
	public ImageView imageDiveType, imgDiveArrow;
	public TextView textDiveLocationNameAndSite;
	public TextView textDiveBGD, textDiveShap, textDiveTime;
	public Button btnDiveDelete;
}
