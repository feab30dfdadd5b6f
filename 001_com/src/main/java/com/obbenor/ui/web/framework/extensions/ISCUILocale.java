package com.obbenor.ui.web.framework.extensions;

import java.util.Locale;

/**
 * The locale of a user of the web application.
 */
public interface ISCUILocale {

    Locale getDefaultSystemLocale();

    void setDefaultLocale(Locale defLocale);

    String getLocaleSuffix();

}
