/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.torvevo.pandanews;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.torvevo.pandanews.permission.JPUSH_MESSAGE";
  }
}
