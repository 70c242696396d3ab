/*
 * Holds permission name strings as constants in a nested permission class.
 */
package com.elvefen.diverlog.android.lite;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.elvefen.diverlog.android.lite.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE=".permission.MAPS_RECEIVE";
  }
}
