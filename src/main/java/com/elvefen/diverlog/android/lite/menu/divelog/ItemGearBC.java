/*
 * Holds one serializable row of a BC list: type is ITEM or SECTION, with a display name and the
 * linked DataBCSwap record, and every field has a setter.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

public class ItemGearBC implements Serializable {
  
  private static final long serialVersionUID = 1L;
  
  public static final int ITEM = 0;
  public static final int SECTION = 1;
  
  private int type;
  private String bcName;
  
  /**
   * Default serialization writes this field too, so a non-null DataBCSwap must be serializable.
   */
  private DataBCSwap mBC;
  
  public ItemGearBC(int type, String bcName, DataBCSwap mBC) {
    this.type = type;
    this.bcName = bcName;
    this.mBC = mBC;
  }
  
  public int getType() {
    return type;
  }
  
  public void setType(int type) {
    this.type = type;
  }
  
  public String getBcName() {
    return bcName;
  }
  
  public void setBcName(String bcName) {
    this.bcName = bcName;
  }

  public DataBCSwap getmBC() {
    return mBC;
  }

  public void setmBC(DataBCSwap mBC) {
    this.mBC = mBC;
  }
}
