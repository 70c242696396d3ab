/*
 * Holds one serializable row of an accessories list: type is ITEM or SECTION, with a display name,
 * the linked DataAccessoriesSwap record and a selection flag, all of which can be changed through
 * setters.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemGearAccessories implements Serializable {

  /**
   * Fixed at 1, so serialized rows stay readable while the fields are unchanged.
   */
  private static final long serialVersionUID = 1L;

  public static final int ITEM = 0;
  public static final int SECTION = 1;
  
  private int type;
  private String accessoriesName;
  /**
   * Starts false and only changes through setSelected; the constructor does not set it.
   */
  private boolean selected = false;
  
  /**
   * Default serialization writes this field as well, so a non-null DataAccessoriesSwap must itself
   * be serializable.
   */
  private DataAccessoriesSwap mAccessories;
  
  public ItemGearAccessories(int type, String accessoriesName, DataAccessoriesSwap mAccessories) {
    this.type = type;
    this.accessoriesName = accessoriesName;
    this.mAccessories = mAccessories;
  }

  public int getType() {
    return type;
  }
  
  public void setType(int type) {
    this.type = type;
  }

  public String getAccessoriesName() {
    return accessoriesName;
  }
  
  public void setAccessoriesName(String accessoriesName) {
    this.accessoriesName = accessoriesName;
  }

  public DataAccessoriesSwap getmAccessories() {
    return mAccessories;
  }

  public void setmAccessories(DataAccessoriesSwap mAccessories) {
    this.mAccessories = mAccessories;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
