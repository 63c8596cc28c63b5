/*
 * Exposes one custom permission name as a string constant nested under permission.
 */
package com.elvorio.wsy;

public final class Manifest {
  public static final class permission {
    public static final String wenhuiwang = "getui.permission.GetuiService.com.elvorio.wenhuiwang";
  }
}
