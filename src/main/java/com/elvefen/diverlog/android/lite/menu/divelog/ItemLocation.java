/*
 * Holds one entry of a location list: an int kind flag, a display name, a DataLocationSwap record
 * and a selection flag that can be toggled after creation with setSelected.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemLocation implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ITEM and SECTION are the intended values of type; the constructor and setType accept any
	 * int.
	 */
	public static final int ITEM    = 0;
	public static final int SECTION = 1;
	private int type;
	private String locationName;
	private DataLocationSwap mLocation;
	/**
	 * The false initializer never survives construction, because the only constructor always
	 * assigns select, so callers must choose the starting selection explicitly.
	 */
	private boolean isSelected   = false;

    public ItemLocation (int type, String locationName, DataLocationSwap loc, boolean select) {
        this.type         = type;
        this.locationName = locationName;
        this.mLocation    = loc;
        this.isSelected   = select;
    }
	
    public int getType() {
    	return type;
    }
    
    public void setType(int type) {
    	this.type = type; 
    }
    
    public String getLocationName() {
    	return locationName;
    }
    
    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
    
    public DataLocationSwap getmLocation() {
    	return mLocation;
    }
    
    public void setmLocation(DataLocationSwap mLocation) {
    	this.mLocation = mLocation;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
