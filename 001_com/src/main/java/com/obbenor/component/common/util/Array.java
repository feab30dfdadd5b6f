package com.obbenor.component.common.util;

/**
 * Array helpers.
 */
public class Array {

  /** The given strings as an array, e.g. for message parameters. */
  public static String[] ofString(String... values) {
    return values;
  }
}
