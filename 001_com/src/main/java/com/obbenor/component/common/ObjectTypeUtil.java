package com.obbenor.component.common;

/**
 * Gives the display name of an exported system setting from the service class that it configures,
 * in the language of the "language" and "country" system properties, else the JVM's default
 * locale. The names come from the resource bundle com.obbenor.component.common.ObjectTypes.
 */
public class ObjectTypeUtil {

  private static final String BUNDLE_NAME = "com.obbenor.component.common.ObjectTypes";

  /**
   * The name of the setting that the service class configures.
   *
   * @throws java.util.MissingResourceException when the class is no exportable setting
   */
  public static String formatMessage(String serviceClass) {
    return EventTypeUtil.getBundle(BUNDLE_NAME).getString(serviceClass);
  }
}
