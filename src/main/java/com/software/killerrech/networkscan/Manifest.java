/*
 * Holds the MAPS_RECEIVE permission name as a string constant.
 */
package com.software.killerrech.networkscan;

public final class Manifest {

  public static final class permission {

    public static final String MAPS_RECEIVE = "com.killerrech.networkscan.permission.MAPS_RECEIVE";
  }
}
