package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

/**
 * One saved mask with its row id and name. The section adapter builds one per row, plus a
 * "NONE" entry with an empty id; the ItemGear row that holds it is Serializable, so it is too.
 */
public class DataMaskSwap implements Serializable{
	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The row ID. */
	private String id;
	
	/** The name. */
	private String mask;
	
	public DataMaskSwap(String id, String mask) {
		this.id = id;
		this.mask = mask;
	}
}
