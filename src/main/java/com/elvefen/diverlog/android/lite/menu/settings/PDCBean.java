/*
 * Serializable holder for ten public String fields; Gson's SerializedName maps each one to the
 * JSON key of the same upper-case name. Every value stays a String, including STARTPAGE and MAXEE,
 * so callers must parse any numbers themselves.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PDCBean implements Serializable{
	
	private static final long serialVersionUID = 1L;

	@SerializedName("STRING")
	public String STRING;
	
	@SerializedName("MODELID")
	public String MODELID;
	
	@SerializedName("DCRID")
	public String DCRID;
	
	@SerializedName("STARTINDEX")
	public String STARTINDEX;
	
	@SerializedName("STARTPAGE")
	public String STARTPAGE;
	
	@SerializedName("MAXEE")
	public String MAXEE;
	
	@SerializedName("LASTEEPAGE")
	public String LASTEEPAGE;
	
	@SerializedName("MODELID_U")
	public String MODELID_U;
	
	@SerializedName("STARTWRITEPAGE")
	public String STARTWRITEPAGE;
	
	@SerializedName("ENDPAGE")
	public String ENDPAGE;
	
	
}
