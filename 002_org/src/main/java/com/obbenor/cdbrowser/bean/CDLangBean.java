package com.obbenor.cdbrowser.bean;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The texts of the browser pages in the session's language, from the CDMessage bundle that the
 * sign-on page also loads.
 */
public class CDLangBean implements java.io.Serializable {
    private Locale locale = Locale.getDefault();

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getCDString(String key) {
        return ResourceBundle.getBundle("CDMessage", locale, CDLangBean.class.getClassLoader()).getString(key);
    }
}
