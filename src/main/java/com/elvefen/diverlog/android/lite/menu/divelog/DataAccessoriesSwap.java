package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

/**
 * One saved accessory with its row id and name. The id is what the dive is linked to; the name
 * is changed in place when the user renames the accessory.
 */
public class DataAccessoriesSwap implements Serializable{
	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The row ID. */
	private String id;
	
	/** The accessory name. */
	private String accessory;
	
	public DataAccessoriesSwap(String id, String accessory) {
		this.id = id;
		this.accessory = accessory;
	}

	public String getId() {
		return id;
	}

	public void setAccessory(String accessory) {
		this.accessory = accessory;
	}
}
