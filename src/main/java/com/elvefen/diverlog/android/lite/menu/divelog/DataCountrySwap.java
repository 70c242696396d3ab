package com.elvefen.diverlog.android.lite.menu.divelog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A country entry with its row id and json file name.
 */
public class DataCountrySwap implements Serializable{
	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The ID. */
	@SerializedName("rowid")
	public String rowid;
	
	/** The Country. */
	@SerializedName("country")
	public String country;
	
	/** The json file name. */
	@SerializedName("file")
	public String file;
}
