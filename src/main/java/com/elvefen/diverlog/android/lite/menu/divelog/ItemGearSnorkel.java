/*
 * Holds one entry of a snorkel list, combining an int kind flag, a display name and a
 * DataSnorkelSwap record that setters can each replace on their own.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemGearSnorkel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ITEM and SECTION name the two expected kinds; the constructor and setType leave the int
	 * unchecked, so getType returns whatever was last stored.
	 */
	public static final int ITEM    = 0;
	public static final int SECTION = 1;
	private int type;
	private String snorkelName;
	private DataSnorkelSwap mSnorkel;
	
    public ItemGearSnorkel (int type, String sName, DataSnorkelSwap mDataSnorkel) {
        this.type        = type;
        this.snorkelName = sName;
        this.mSnorkel    = mDataSnorkel;
    }
	
    public int getType() {
    	return type;
    }
    
    public void setType(int type) {
    	this.type = type; 
    }
    
    public String getSnorkelName() {
    	return snorkelName;
    }
    
    public void setSnorkelName(String fName) {
        this.snorkelName  = fName;
    }
    
    public DataSnorkelSwap getmSnorkel() {
    	return mSnorkel;
    }
    
    public void setmSnorkel(DataSnorkelSwap mSnorkel) {
    	this.mSnorkel = mSnorkel;
    }
}
