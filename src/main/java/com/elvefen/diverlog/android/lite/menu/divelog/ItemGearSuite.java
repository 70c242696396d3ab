/*
 * Holds one entry of a suit list: a kind flag, a display name and a DataSuiteSwap record, kept
 * mutable and serializable with a fixed serialVersionUID of 1.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemGearSuite implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Type is expected to be ITEM or SECTION, though no check enforces either value.
	 */
	public static final int ITEM    = 0;
	public static final int SECTION = 1;
	private int type;
	private String suiteName;
	private DataSuiteSwap mSuite;
	
    public ItemGearSuite (int type, String sName, DataSuiteSwap mDataSuite) {
        this.type      = type;
        this.suiteName = sName;
        this.mSuite    = mDataSuite;
    }
	
    public int getType() {
    	return type;
    }
    
    public void setType(int type) {
    	this.type = type; 
    }
    
    public String getSuiteName() {
    	return suiteName;
    }
    
    public void setSuiteName(String sName) {
        this.suiteName = sName;
    }
    
    public DataSuiteSwap getmSuite() {
    	return mSuite;
    }
    
    public void setmSuite(DataSuiteSwap mSuite) {
    	this.mSuite = mSuite;
    }
}
