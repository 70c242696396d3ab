package com.elvefen.diverlog.android.lite.menu.adddive;

/**
 * One dive computer model in the device picker: its image, its name and a check flag.
 */
public class ItemDc {
	private int drawableImg;
	private String title;
	private boolean flag;
	
	public ItemDc(int drawableImg, String title, boolean flag) {
		this.drawableImg = drawableImg;
		this.title = title;
		this.flag = flag;
	}
	
	public int getDrawableImg() {
		return drawableImg;
	}
	
	public String getTitle() {
		return title;
	}
}
