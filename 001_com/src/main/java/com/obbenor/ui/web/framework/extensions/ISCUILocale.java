package com.obbenor.ui.web.framework.extensions;

import java.util.Locale;

/**
 * The locale of a user of the web application.
 */
public interface ISCUILocale {

    Locale getJLocale();

    String getLocaleCode();

    String getLocaleDescription();

    String getLanguage();

    String getDateFormat();

    String getTimestampFormat();

    String getTimezone();

    String getCurrency();

    String getVolumeUOM();

    String getWeightUOM();

    String getDimensionUOM();

    String getTimeFormat();

    String getMonthDisplayDateFormat();

    String getDayDisplayDateFormat();

    String getHourMinuteTimeFormat();

    String getDateHourMinuteFormat();

    Locale getDefaultSystemLocale();

    void setDefaultLocale(Locale defLocale);

    String getLocaleSuffix();

}
