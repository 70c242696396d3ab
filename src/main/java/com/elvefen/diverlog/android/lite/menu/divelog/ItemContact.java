package com.elvefen.diverlog.android.lite.menu.divelog;

import com.elvefen.diverlog.android.lite.model.UserInfo;

/**
 * Row for the phone contact list, ITEM or SECTION. An item carries the contact's name and the
 * UserInfo built from it; a section has its letter or digit as the name and a null user.
 */
public class ItemContact {
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	
	private int type;
	private String name;
	private UserInfo user;
	
	public ItemContact(int type, String name, UserInfo user) {
		this.type = type;
		this.name = name;
		this.user = user;
	}
	
	public int getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
	
	public UserInfo getUser() {
		return user;
	}
}
