/*
 * Holds one entry of a gauge list by pairing an int kind flag with a display name and a
 * DataGaugeSwap record; the fixed serialVersionUID of 1 keeps serialized instances readable only
 * while field changes stay serialization-compatible.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemGearGauge implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Type is expected to be ITEM or SECTION, yet nothing here enforces it.
	 */
	public static final int ITEM    = 0;
	public static final int SECTION = 1;
	private int type;
	private String gaugeName;
	private DataGaugeSwap mGauge;
	
    public ItemGearGauge (int type, String gName, DataGaugeSwap mDataGauge) {
        this.type      = type;
        this.gaugeName = gName;
        this.mGauge    = mDataGauge;
    }
	
    public int getType() {
    	return type;
    }
    
    public void setType(int type) {
    	this.type = type; 
    }
    
    public String getGaugeName() {
    	return gaugeName;
    }
    
    public void setGaugeName(String gName) {
        this.gaugeName = gName;
    }
    
    public DataGaugeSwap getmGauge() {
    	return mGauge;
    }
    
    public void setmGauge(DataGaugeSwap mGauge) {
    	this.mGauge = mGauge;
    }
}
