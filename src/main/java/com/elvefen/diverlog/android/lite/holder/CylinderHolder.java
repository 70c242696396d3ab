/*
 * Plain holder with no behavior: public fields for one image view and three text views.
 */
package com.elvefen.diverlog.android.lite.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class CylinderHolder {

    public ImageView imgSelected;
    public TextView txtName,txtSize, txtPressure;
}
