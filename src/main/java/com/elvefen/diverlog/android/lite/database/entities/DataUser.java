/*
 * Serializable user record held as a map from column name to string value. A separate selection
 * flag starts false and is kept apart from the map.
 */
package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;
import java.util.HashMap;

public class DataUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<String, String> mUserData = new HashMap<>();

    private boolean selected;

    public HashMap<String, String> getmUserData() {
        return mUserData;
    }

    public void setmUserData(HashMap<String, String> mUserData) {
        this.mUserData = mUserData;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
