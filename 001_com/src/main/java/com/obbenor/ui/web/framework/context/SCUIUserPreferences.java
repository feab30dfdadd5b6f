package com.obbenor.ui.web.framework.context;

import com.obbenor.ui.web.framework.SCUITheme;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;

import java.io.Serializable;

/**
 * The locale and theme of the logged on user.
 */
@SuppressWarnings("serial")
public class SCUIUserPreferences implements Serializable {

    private ISCUILocale locale;
    private SCUITheme theme;

    public ISCUILocale getLocale() {
        return locale;
    }

    public void setLocale(ISCUILocale locale) {
        this.locale = locale;
    }

    public SCUITheme getTheme() {
        return theme;
    }

    public void setTheme(SCUITheme theme) {
        this.theme = theme;
    }

}
