package com.obbenor.component.common;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the display name of an event type code ("1" to "17", see EventList) in the language of
 * the "language" and "country" system properties, else the JVM's default locale. The names come
 * from the resource bundle com.obbenor.component.common.EventTypes.
 */
public class EventTypeUtil {

  private static final String BUNDLE_NAME = "com.obbenor.component.common.EventTypes";

  /**
   * The bundle of that name in the language of the "language" and "country" system properties, else
   * the JVM's default locale.
   */
  static ResourceBundle getBundle(String baseName) {
    String language = System.getProperty("language");
    String country = System.getProperty("country");
    Locale locale = (language != null && country != null) ? new Locale(language, country)
        : Locale.getDefault();
    return ResourceBundle.getBundle(baseName, locale);
  }

  /**
   * The name of the event type; an unknown code is returned unchanged.
   */
  public static String formatMessage(String eventTypeCode) {
    try {
      return getBundle(BUNDLE_NAME).getString(eventTypeCode);
    } catch (MissingResourceException e) {
      return eventTypeCode;
    }
  }
}
