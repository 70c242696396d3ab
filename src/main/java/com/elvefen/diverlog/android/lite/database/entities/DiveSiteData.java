/*
 * Serializable holder for one dive site's values keyed by name. The map starts empty, and the
 * getter returns the stored map itself.
 */
package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;
import java.util.HashMap;

public class DiveSiteData implements Serializable {
    private static final long serialVersionUID = 1L;

    private HashMap<String, String> mDiveSiteData = new HashMap<>();

    public HashMap<String, String> getmDiveSiteData() {
        return mDiveSiteData;
    }

    public void setmDiveSiteData(HashMap<String, String> mDiveSiteData) {
        this.mDiveSiteData = mDiveSiteData;
    }
}
