/*
 * Holds binding-resource id constants, and the one defined is _all with value 0.
 */
package com.QUANEZA.coresuccesssystem;

public class BR {
  public static final int _all = 0;
}
