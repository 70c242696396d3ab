package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;

/**
 * Photo entry of a dive: its path, the PHOTOS rowid and its caption as strings, plus whether it is
 * selected in the grid.
 */
public class PhotoItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path, rowId, caption;
    private boolean isSelected;

    public PhotoItem(String path, String rowId, String caption, boolean isSelected) {
        super();
        this.path = path;
        this.rowId = rowId;
        this.caption = caption;
        this.isSelected = isSelected;
    }

    public String getPath() {
        return path;
    }

    public String getRowId() {
        return rowId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
