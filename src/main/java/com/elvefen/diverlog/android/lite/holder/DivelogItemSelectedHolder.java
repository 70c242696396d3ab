/*
 * Plain holder with no behavior: public fields for two image views and four text views, read and
 * written directly.
 */
package com.elvefen.diverlog.android.lite.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class DivelogItemSelectedHolder {

    public ImageView imageDiveType,imgChecked;
    public TextView textDiveLocationNameAndSite;
    public TextView textDiveBGD, textDiveShap, textDiveTime;
}
