/*
 * Holds one serializable row of a boots list: type is ITEM or SECTION, with a display name and the
 * linked DataBootsSwap record, and every field can be replaced through its setter.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemGearBoots implements Serializable {
  
  private static final long serialVersionUID = 1L;
  
  public static final int ITEM = 0;
  public static final int SECTION = 1;
  
  private int type;
  private String bootsName;
  
  /**
   * Default serialization writes this field too, so a non-null DataBootsSwap must be serializable
   * or writing the row fails.
   */
  private DataBootsSwap mBoots;
  
  public ItemGearBoots(int type, String bootsName, DataBootsSwap mBoots) {
    this.type = type;
    this.bootsName = bootsName;
    this.mBoots = mBoots;
  }
  
  public int getType() {
    return type;
  }
  
  public void setType(int type) {
    this.type = type;
  }
  
  public String getBootsName() {
    return bootsName;
  }
  
  public void setBootsName(String bootsName) {
    this.bootsName = bootsName;
  }

  public DataBootsSwap getmBoots() {
    return mBoots;
  }

  public void setmBoots(DataBootsSwap mBoots) {
    this.mBoots = mBoots;
  }
}
