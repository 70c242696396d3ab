/*
 * Serializable holder for one buddy record, mapping column names to string values. The setter
 * keeps the passed map itself, and the getter returns that same live map.
 */
package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;
import java.util.HashMap;

public class BuddiesData implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private HashMap<String, String> mBuddiesData = new HashMap<>();

    public HashMap<String, String> getmBuddiesData() {
        return mBuddiesData;
    }

    public void setmBuddiesData(HashMap<String, String> mBuddiesData) {
        this.mBuddiesData = mBuddiesData;
    }
}
