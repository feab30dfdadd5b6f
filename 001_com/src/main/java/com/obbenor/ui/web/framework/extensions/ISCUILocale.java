package com.obbenor.ui.web.framework.extensions;

import java.util.Locale;

/**
 * The locale and display formats of a user of the web application.
 */
public interface ISCUILocale {

    Locale getJLocale();

    String getLocaleCode();

    String getDateFormat();

    String getTimestampFormat();

    String getTimezone();

    Locale getDefaultSystemLocale();

    void setDefaultLocale(Locale defLocale);

    String getLocaleSuffix();

}
