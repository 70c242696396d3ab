/*
 * Serializable video entry holding a file path, a row id string and a selection flag. Each value
 * can be read and replaced through its getter and setter.
 */
package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;

public class VideoItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path, rowId;
    private boolean isSelected;

    /**
     * This is the only constructor, so all three values must be given when creating an entry and
     * there is no no-argument form.
     */
    public VideoItem(String path, String rowId, boolean isSelected) {
        super();
        this.path = path;
        this.rowId = rowId;
        this.isSelected = isSelected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
