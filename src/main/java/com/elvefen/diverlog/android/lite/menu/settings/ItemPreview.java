package com.elvefen.diverlog.android.lite.menu.settings;

/**
 * A titled list row with a check flag, used for the preview settings and the device lists.
 */
public class ItemPreview {
	private String title;
	private boolean flag;
	
	public ItemPreview(String title, boolean flag) {
		this.title = title;
		this.flag = flag;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public boolean isFlag() {
		return flag;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
