/*
 * Holds one entry of a regulator list: an int kind flag, a display name and a DataRegulatorSwap
 * record, stored as given, with the name and record free to change separately.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemGearRegulator implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ITEM and SECTION are the intended type values; nothing here checks them, so a caller can
	 * store any int and it comes back unchanged from getType.
	 */
	public static final int ITEM    = 0;
	public static final int SECTION = 1;
	private int type;
	private String regulatorName;
	private DataRegulatorSwap mRegulator;
	
    public ItemGearRegulator (int type, String rName, DataRegulatorSwap mDataRegulator) {
        this.type     = type;
        this.regulatorName = rName;
        this.mRegulator    = mDataRegulator;
    }
	
    public int getType() {
    	return type;
    }
    
    public void setType(int type) {
    	this.type = type; 
    }
    
    public String getRegulatorName() {
    	return regulatorName;
    }
    
    public void setRegulatorName(String fName) {
        this.regulatorName  = fName;
    }
    
    public DataRegulatorSwap getmRegulator() {
    	return mRegulator;
    }
    
    public void setmRegulator(DataRegulatorSwap mRegulator) {
    	this.mRegulator = mRegulator;
    }
}
