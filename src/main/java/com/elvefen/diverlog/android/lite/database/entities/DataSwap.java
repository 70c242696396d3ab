/*
 * Serializable wrapper around a single string-to-string map. Setting it replaces the map
 * reference, and getting it exposes that same map for direct edits.
 */
package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;
import java.util.HashMap;

public class DataSwap implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<String, String> mData = new HashMap<>();

    public HashMap<String, String> getmData() {
        return mData;
    }

    public void setmData(HashMap<String, String> mData) {
        this.mData = mData;
    }
}
