/*
 * Serializable holder for dive computer settings as a string map. Unlike its sibling holders, the
 * map starts null, so the getter returns null until the setter runs.
 */
package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;
import java.util.HashMap;

public class DiveDcSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<String, String> mDiveDcSettings;

    public HashMap<String, String> getmDiveDcSettings() {
        return mDiveDcSettings;
    }

    public void setmDiveDcSettings(HashMap<String, String> mDiveDcSettings) {
        this.mDiveDcSettings = mDiveDcSettings;
    }
}
