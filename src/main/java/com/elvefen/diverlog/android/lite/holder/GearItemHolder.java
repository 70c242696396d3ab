/*
 * Plain holder with no behavior: a single public text view field.
 */
package com.elvefen.diverlog.android.lite.holder;

import android.widget.TextView;

public class GearItemHolder {
    public TextView txtGearName;
}
