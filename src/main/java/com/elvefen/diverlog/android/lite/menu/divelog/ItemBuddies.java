package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

/**
 * Row for the buddy selection list, ITEM or SECTION. An item carries the buddy id, the display
 * name and the avatar path; a section carries its letter or digit as the name.
 */
public class ItemBuddies implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	
	private int type;
	private String id;
	private String name;
	private String image_path;
	
	public ItemBuddies(int type, String id, String name, String image_path) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.image_path = image_path;
	}
	
	public int getType() {
		return type;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getImage_path() {
		return image_path;
	}
}
