package com.obbenor.component.common.util;

/**
 * Class name helpers.
 */
public class ClassUtil {

  /**
   * The package part of the class name, empty for the default package.
   */
  public static String getPackageName(Class clazz) {
    String name = clazz.getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(0, dot);
  }

  /**
   * The class name without its package (nested classes keep their outer name and '$').
   */
  public static String getSimpleName(Class clazz) {
    String name = clazz.getName();
    return name.substring(name.lastIndexOf('.') + 1);
  }

  /**
   * True when both are null or both are instances of the same class.
   */
  public static boolean sameClass(Object one, Object two) {
    if (one == null || two == null) {
      return one == two;
    }
    return one.getClass() == two.getClass();
  }
}
