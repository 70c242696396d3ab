/*
 * Holds a name and an image path, set by the constructor and only read afterwards; being
 * Serializable, it can travel in a Bundle or Intent.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import java.io.Serializable;

public class DcDeviceItem implements Serializable {	
	private static final long serialVersionUID = 1L;
	private String dcName;
	private String dcImagePath;
	
	public DcDeviceItem(String dcName, String dcImagePath) {
		this.dcName = dcName;
		this.dcImagePath = dcImagePath;
	}
	
	public String getDcName() {
		return dcName;
	}
	public String getDcImagePath() {
		return dcImagePath;
	}
	
	
}
