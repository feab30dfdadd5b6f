/*
 * Looks up UI strings in the UIMessage resource bundle for a locale, caching one ResourceBundle
 * per Locale in a shared map that starts with the English bundle. Method s loads and stores a
 * locale's bundle on first use, then calls getString on it.
 */
package com.obbenor.scc.web.common.i18n;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public class SCCUIResource {

    public static final String BUNDLE_NAME = "com.obbenor.scc.web.common.i18n.UIMessage"; //$NON-NLS-1$

    private static final Locale BUNDLE_DEFAULT = Locale.ENGLISH;

    private static final ConcurrentHashMap<Locale, ResourceBundle> bundles = new ConcurrentHashMap<Locale, ResourceBundle>();
    
    static {
        bundles.put(BUNDLE_DEFAULT, ResourceBundle.getBundle(BUNDLE_NAME, BUNDLE_DEFAULT));
    }

    public static String s(String key, Locale locale) {
        if (bundles.get(locale) == null) {
            bundles.put(locale, ResourceBundle.getBundle(BUNDLE_NAME, locale));
        }
        return bundles.get(locale) != null ? bundles.get(locale).getString(key) : bundles.get(BUNDLE_DEFAULT).getString(key);

    }

}
