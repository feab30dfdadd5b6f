package com.obbenor.ui.web.framework.context;

import com.obbenor.ui.web.framework.SCUITheme;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The locale and theme of the logged on user.
 */
@SuppressWarnings("serial")
public class SCUIUserPreferences implements Serializable {

    private ISCUILocale locale;
    private SCUITheme theme;
    private Map<String, String> properties = new HashMap<String, String>();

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

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

}
