/*
 * Serializable holder for detailed dive values keyed by name. The map starts empty, and the setter
 * swaps in the caller's map instead of copying it.
 */
package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;
import java.util.HashMap;

public class DiveDetailData implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<String, String> mDiveDetailData = new HashMap<>();

    public HashMap<String, String> getmDiveDetailData() {
        return mDiveDetailData;
    }

    public void setmDiveDetailData(HashMap<String, String> mDiveDetailData) {
        this.mDiveDetailData = mDiveDetailData;
    }
}
