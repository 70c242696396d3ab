/*
 * Plain holder with no behavior: public fields for an image view, a text view and a row layout.
 */
package com.elvefen.diverlog.android.lite.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuLeftHolder {

    public ImageView imageViewMenuLeft;
    public TextView textViewNameMenuLeft;
    public LinearLayout layoutRowLv;
}
