package com.elvefen.diverlog.android.lite.menu.adddive;

/**
 * One dive in the cloud or wifi sync lists. key is the dive's file key (DUID), diveid the local
 * DIVEID, and selected marks it for transfer. Dates and times are kept as the text given.
 */
public class ContentModel {
	private String key;
	private int diveid;
	private String diveDate;
	private String diveTime;
	private String diveModified;
	private String diveMode;
	private String model;
	private String serialno;
	private String location;
	private String diveinfo;
	private String folder;
	private boolean needUpdate;
	private boolean selected;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getDiveid() {
		return diveid;
	}

	public void setDiveid(int diveid) {
		this.diveid = diveid;
	}

	public String getDiveDate() {
		return diveDate;
	}

	public void setDiveDate(String diveDate) {
		this.diveDate = diveDate;
	}

	public String getDiveTime() {
		return diveTime;
	}

	public void setDiveTime(String diveTime) {
		this.diveTime = diveTime;
	}

	public void setDiveModified(String diveModified) {
		this.diveModified = diveModified;
	}

	public String getDiveMode() {
		return diveMode;
	}

	public void setDiveMode(String diveMode) {
		this.diveMode = diveMode;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSerialno() {
		return serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDiveinfo() {
		return diveinfo;
	}

	public void setDiveinfo(String diveinfo) {
		this.diveinfo = diveinfo;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Date then time, the text the sync lists sort their rows by. */
	@Override
	public String toString() {
		return diveDate + " " + diveTime;
	}
}
