/*
 * Holds one entry of a hood list: an int kind flag, a display name and a DataHoodSwap record,
 * stored exactly as passed and exposed through getters and setters.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemGearHood implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ITEM and SECTION are the expected values for type; no code here rejects anything else.
	 */
	public static final int ITEM    = 0;
	public static final int SECTION = 1;
	private int type;
	private String hoodName;
	private DataHoodSwap mHood;
	
    public ItemGearHood (int type, String hName, DataHoodSwap mDataHood) {
        this.type     = type;
        this.hoodName = hName;
        this.mHood    = mDataHood;
    }
	
    public int getType() {
    	return type;
    }
    
    public void setType(int type) {
    	this.type = type; 
    }
    
    public String getHoodName() {
    	return hoodName;
    }
    
    public void setHoodName(String hName) {
        this.hoodName  = hName;
    }
    
    public DataHoodSwap getmHood() {
    	return mHood;
    }
    
    public void setmHood(DataHoodSwap mHood) {
    	this.mHood = mHood;
    }
}
