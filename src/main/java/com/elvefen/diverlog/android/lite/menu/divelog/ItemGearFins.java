/*
 * Holds one entry of a fins list: an int kind flag, a display name and a linked DataFinsSwap
 * record, each readable and replaceable through plain getters and setters.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemGearFins implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ITEM and SECTION are the two values the type field is meant to carry, but the constructor
	 * and setType store any int without checking it.
	 */
	public static final int ITEM    = 0;
	public static final int SECTION = 1;
	private int type;
	private String finsName;
	private DataFinsSwap mFins;
	
    public ItemGearFins (int type, String fName, DataFinsSwap mDataFins) {
        this.type     = type;
        this.finsName = fName;
        this.mFins    = mDataFins;
    }
	
    public int getType() {
    	return type;
    }
    
    public void setType(int type) {
    	this.type = type; 
    }
    
    public String getFinsName() {
    	return finsName;
    }
    
    public void setFinsName(String fName) {
        this.finsName = fName;
    }
    
    public DataFinsSwap getmFins() {
    	return mFins;
    }
    
    public void setmFins(DataFinsSwap mFins) {
    	this.mFins = mFins;
    }
}
