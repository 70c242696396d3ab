/*
 * Holds one entry of a gloves list: a kind flag, a display name and a DataGlovesSwap record, all
 * mutable, with no validation or derived state between them.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemGearGloves implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ITEM and SECTION mark the two kinds of entry; the constructor and setType copy whatever int
	 * they receive, so other values pass through unchanged.
	 */
	public static final int ITEM    = 0;
	public static final int SECTION = 1;
	private int type;
	private String glovesName;
	private DataGlovesSwap mGloves;
	
    public ItemGearGloves (int type, String gName, DataGlovesSwap mDataGloves) {
        this.type       = type;
        this.glovesName = gName;
        this.mGloves    = mDataGloves;
    }
	
    public int getType() {
    	return type;
    }
    
    public void setType(int type) {
    	this.type = type; 
    }
    
    public String getGlovesName() {
    	return glovesName;
    }
    
    public void setGlovesName(String gName) {
        this.glovesName  = gName;
    }
    
    public DataGlovesSwap getmGloves() {
    	return mGloves;
    }
    
    public void setmGloves(DataGlovesSwap mGloves) {
    	this.mGloves = mGloves;
    }
}
