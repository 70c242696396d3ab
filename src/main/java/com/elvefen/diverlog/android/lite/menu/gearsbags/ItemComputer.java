/*
 * Holds one row of a sectioned dive-computer list, marked by type as SECTION (1) or ITEM (0). Each
 * row carries a model id, model name, manufacturer name and a selection flag that starts false.
 */
package com.elvefen.diverlog.android.lite.menu.gearsbags;

import java.io.Serializable;

public class ItemComputer implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final int SECTION = 1;
	public static final int ITEM = 0;
	private String manufactoryName;
	/**
	 * There is no setter, so the row kind is fixed when the object is built.
	 */
	private int type;

	public int getType() {
		return type;
	}
	public String getModelId() {
		return modelId;
	}
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
	private String modelName;
	private boolean selected;
	private String modelId;
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getManufactoryName() {
		return manufactoryName;
	}
	public void setManufactoryName(String manufactoryName) {
		this.manufactoryName = manufactoryName;
	}

	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	/**
	 * Leaves type at 0, which equals ITEM, with all strings null.
	 */
	public ItemComputer(){

	}
	/**
	 * Sets only type and modelName, leaving modelId and manufactoryName null.
	 */
	public ItemComputer(int type,String name) {
		this.type = type;
		this.modelName = name;
		selected = false;
	}
	public ItemComputer(int type,String modelId,String modelName, String nameManufactory) {
		this.type = type;
		this.modelId = modelId;
		this.modelName = modelName;
		this.manufactoryName = nameManufactory;
		selected = false;
	}

}
