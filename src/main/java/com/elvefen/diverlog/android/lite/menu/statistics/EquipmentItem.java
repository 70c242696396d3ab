package com.elvefen.diverlog.android.lite.menu.statistics;

import java.io.Serializable;

/**
 * Row of the equipment search, ITEM or SECTION. An item holds the equipment name, the DIVEDATA
 * column it came from and its equipment type; a section holds only the type label as its name.
 * The id is set only for dive computers (their MODELID) and stays null otherwise.
 */
public class EquipmentItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	
	private int type;
	private String NAME;
	private String columnName;
	private String equipmentType;
	private String id;
	
	public EquipmentItem(int type, String NAME) {
		this.type = type;
		this.NAME = NAME;
	}
	
	public EquipmentItem(int type, String NAME, String columnName, String equipmentType) {
		this.type = type;
		this.NAME = NAME;
		this.columnName = columnName;
		this.equipmentType = equipmentType;
	}
	
	public int getType() {
		return type;
	}
	
	public String getNAME() {
		return NAME;
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
}
