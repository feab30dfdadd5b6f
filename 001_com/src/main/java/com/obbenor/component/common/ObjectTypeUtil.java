package com.obbenor.component.common;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Gives the display name of an exported system setting from the service class that it configures,
 * in the language of the "language" and "country" system properties, else the JVM's default
 * locale. The names come from the resource bundle com.obbenor.component.common.ObjectTypes.
 */
public class ObjectTypeUtil {

  private static final String BUNDLE_NAME = "com.obbenor.component.common.ObjectTypes";

  private static ResourceBundle bundle;

  private static synchronized ResourceBundle getBundle() {
    if (bundle == null) {
      String language = System.getProperty("language");
      String country = System.getProperty("country");
      Locale locale = (language != null && country != null) ? new Locale(language, country)
          : Locale.getDefault();
      bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }
    return bundle;
  }

  /**
   * The name of the setting that the service class configures.
   *
   * @throws java.util.MissingResourceException when the class is no exportable setting
   */
  public static String formatMessage(String serviceClass) {
    return getBundle().getString(serviceClass);
  }
}
