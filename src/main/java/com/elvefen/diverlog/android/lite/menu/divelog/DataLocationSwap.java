package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

/**
 * A dive location: row id, name, city, province and country, all kept as text. The empty
 * constructor leaves every field null for the caller to fill.
 */
public class DataLocationSwap implements Serializable{
	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The location ID. */
	private String locID;
	
	/** The location name. */
	private String locName;
	
	/** The city. */
	private String locCity;
	
	/** The province. */
	private String locProvince;
	
	/** The country. */
	private String locCountry;
	
	public DataLocationSwap() {
	}
	
	public DataLocationSwap(String locID, String locName, String locCity, String locProvince, String locCountry) {
		this.locID = locID;
		this.locName = locName;
		this.locCity = locCity;
		this.locProvince = locProvince;
		this.locCountry = locCountry;
	}

	public String getLocID() {
		return locID;
	}

	public void setLocID(String locID) {
		this.locID = locID;
	}

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public String getLocCity() {
		return locCity;
	}

	public void setLocCity(String locCity) {
		this.locCity = locCity;
	}

	public String getLocProvince() {
		return locProvince;
	}

	public void setLocProvince(String locProvince) {
		this.locProvince = locProvince;
	}

	public String getLocCountry() {
		return locCountry;
	}

	public void setLocCountry(String locCountry) {
		this.locCountry = locCountry;
	}
}
