package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

/**
 * Row for the dive site list, ITEM or SECTION, with the site name, its SITEID and a selection
 * flag. A section has its letter or digit as the name and an empty id.
 */
public class ItemDivesite implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	
	private int type;
	private String siteName;
	private String siteID;
	private boolean selected;
	
	public ItemDivesite(int type, String siteName, String siteID, boolean selected) {
		this.type = type;
		this.siteName = siteName;
		this.siteID = siteID;
		this.selected = selected;
	}
	
	public int getType() {
		return type;
	}
	
	public String getSiteName() {
		return siteName;
	}
	
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	
	public String getSiteID() {
		return siteID;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
