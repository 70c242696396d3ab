package com.elvefen.diverlog.android.lite.model;

import android.graphics.drawable.Drawable;

/**
 * One left menu row: its icon and its name. An empty name marks a hidden row.
 */
public class MenuLeft {

    private Drawable id;
    private String menuName;

    public MenuLeft(Drawable id, String menuName) {
        this.id = id;
        this.menuName = menuName;
    }

    public Drawable getID() {
        return id;
    }

    public String getMenuName() {
        return menuName;
    }
}
