/*
 * Holds one serializable row of an air list: type is ITEM or SECTION, with a display name and the
 * linked DataAirSwap record, and every field has a setter.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemGearAir implements Serializable {
  
  private static final long serialVersionUID = 1L;
  
  public static final int ITEM = 0;
  public static final int SECTION = 1;
  
  private int type;
  private String airName;
  
  /**
   * Default serialization writes this field too, so a non-null DataAirSwap must be serializable.
   */
  private DataAirSwap mAir;
  
  public ItemGearAir(int type, String airName, DataAirSwap mAir) {
    this.type = type;
    this.airName = airName;
    this.mAir = mAir;
  }
  
  public int getType() {
    return type;
  }
  
  public void setType(int type) {
    this.type = type;
  }
  
  public String getAirName() {
    return airName;
  }
  
  public void setAirName(String airName) {
    this.airName = airName;
  }
  
  public DataAirSwap getmAir() {
    return mAir;
  }
  
  public void setmAir(DataAirSwap mAir) {
    this.mAir = mAir;
  }
}
