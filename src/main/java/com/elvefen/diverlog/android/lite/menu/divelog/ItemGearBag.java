/*
 * Holds one serializable row of a gear list: type is ITEM or SECTION, with a gear name and the
 * linked DataGearSwap record, and every field can be replaced through its setter.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemGearBag implements Serializable {
  
  private static final long serialVersionUID = 1L;
  
  public static final int ITEM = 0;
  public static final int SECTION = 1;
  
  private int type;
  private String gearName;
  
  /**
   * Default serialization writes this field too, so a non-null DataGearSwap must be serializable.
   */
  private DataGearSwap mGear;
  
  public ItemGearBag(int type, String gearName, DataGearSwap mGear) {
    this.type = type;
    this.gearName = gearName;
    this.mGear = mGear;
  }
  
  public int getType() {
    return type;
  }
  
  public void setType(int type) {
    this.type = type;
  }
  
  public String getGearName() {
    return gearName;
  }
  
  public void setGearName(String gearName) {
    this.gearName = gearName;
  }

  public DataGearSwap getmGear() {
    return mGear;
  }

  public void setmGear(DataGearSwap mGear) {
    this.mGear = mGear;
  }
}
