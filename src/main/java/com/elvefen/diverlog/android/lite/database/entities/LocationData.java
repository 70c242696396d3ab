/*
 * Serializable holder for one location's values keyed by name. The map starts empty, and the
 * setter replaces it with the caller's map.
 */
package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;
import java.util.HashMap;

public class LocationData implements Serializable {

    private static final long serialVersionUID = 1L;
    private HashMap<String, String> mLocationData = new HashMap<>();

    public HashMap<String, String> getmLocationData() {
        return mLocationData;
    }

    public void setmLocationData(HashMap<String, String> mLocationData) {
        this.mLocationData = mLocationData;
    }
}
