/*
 * Holds one entry of a mask list by keeping a kind flag, a display name and a DataMaskSwap record
 * side by side, each replaceable independently of the others.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemGearMask implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Type is meant to hold ITEM or SECTION, but any int is accepted by the constructor and
	 * setType.
	 */
	public static final int ITEM    = 0;
	public static final int SECTION = 1;
	private int type;
	private String maskName;
	private DataMaskSwap mMask;
	
    public ItemGearMask (int type, String mName, DataMaskSwap mDataMask) {
        this.type     = type;
        this.maskName = mName;
        this.mMask    = mDataMask;
    }
	
    public int getType() {
    	return type;
    }
    
    public void setType(int type) {
    	this.type = type; 
    }
    
    public String getMaskName() {
    	return maskName;
    }
    
    public void setMaskName(String mName) {
        this.maskName = mName;
    }
    
    public DataMaskSwap getmMask() {
    	return mMask;
    }
    
    public void setmMask(DataMaskSwap mMask) {
    	this.mMask = mMask;
    }
}
