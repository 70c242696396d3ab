/*
 * Serializable dive record. The statistics queries fill it with one result row, mapping each
 * column name to its text value, and a separate selection flag starts false.
 */
package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;
import java.util.HashMap;

public class DiveData implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<String, String> mDiveData = new HashMap<>();
    private boolean selected;

    public HashMap<String, String> getmDiveData() {
        return mDiveData;
    }

    public void setmDiveData(HashMap<String, String> mDiveData) {
        this.mDiveData = mDiveData;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
