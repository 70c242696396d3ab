/*
 * Holds one row of a country list that can mix section headers with entries: type is ITEM or
 * SECTION, and the country name, file string and row ID are fixed by the constructor and can only
 * be read.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

public class ItemCountry {
  public static final int ITEM = 0;
  public static final int SECTION = 1;
  
  private int type;
  private String country;
  private String file;
  private String rowid;
  
  public ItemCountry(int type, String country, String file, String rowid) {
    this.type = type;
    this.country = country;
    this.file = file;
    this.rowid = rowid;
  }
    
    public int getType() {
      return type;
    }
    
    public String getCountry() {
      return country;
    }
    
    public String getFile() {
      return file;
    }
    
    public String getRowid() {
      return rowid;
    }
}
