package com.elvefen.diverlog.android.lite.menu.settings;

/**
 * One language choice: flag image, language code, display title and whether it is the checked
 * one.
 */
public class ItemLanguage {
	private int drawableImg;
	private String code;
	private String title;
	private boolean flag;
	
	public ItemLanguage(int drawableImg, String code, String title, boolean flag) {
		this.drawableImg = drawableImg;
		this.code = code;
		this.title = title;
		this.flag = flag;
	}
	
	public int getDrawableImg() {
		return drawableImg;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getTitle() {
		return title;
	}
	
	public boolean isFlag() {
		return flag;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
