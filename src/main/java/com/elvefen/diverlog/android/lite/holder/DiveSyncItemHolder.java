/*
 * Plain holder with no behavior: public fields for two image views, five text views and one
 * generic view, read and written directly.
 */
package com.elvefen.diverlog.android.lite.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DiveSyncItemHolder {
    public ImageView imageDiveType,imgChecked;
    public TextView textDiveLocationNameAndSite;
    public TextView textDiveBGD, textDiveShap, textDiveTime, textUpDateDive;
    public View viewTooltip;
}
