/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.tordevia.binh;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.richvip.shangoe.permission.C2D_MESSAGE";
  }
}
