/*
 * Serializable cylinder entry holding its id, name, size, pressure and unit as strings, plus a
 * selection flag. Only the selection flag can change after construction, since the string fields
 * have getters but no setters.
 */
package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;

public class CylinderItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cylinderId, cylinderName, cylinderSize, cylinderPressure, cylinderUnit;
    private boolean selected;

    /**
     * The no-argument constructor leaves every string null and selected false.
     */
    public CylinderItem() {
        super();
    }

    /**
     * Takes all values in one call, so the strings are fixed from here on.
     */
    public CylinderItem(String cylinderId, String cylinderName, String cylinderSize,
                        String cylinderPressure, String cylinderUnit, boolean selected) {
        super();
        this.cylinderId = cylinderId;
        this.cylinderName = cylinderName;
        this.cylinderSize = cylinderSize;
        this.cylinderPressure = cylinderPressure;
        this.cylinderUnit = cylinderUnit;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCylinderId() {
        return cylinderId;
    }

    public String getCylinderName() {
        return cylinderName;
    }

    public String getCylinderSize() {
        return cylinderSize;
    }

    public String getCylinderPressure() {
        return cylinderPressure;
    }

    public String getCylinderUnit() {
        return cylinderUnit;
    }
}
