/*
 * Shared constants: three text labels and an integer marker named for manually entered data.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public interface DiveCommon {
	
	public static final String FREE = "Free";
	public static final String DECOMPRESSION = "Decompression";
	public static final String NO_DECOMPRESSION = "No Decompression";
	
	public static final int DATATYPE_MANUAL = 0x04;
	
}
