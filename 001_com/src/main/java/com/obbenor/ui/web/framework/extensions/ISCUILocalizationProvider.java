package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

/**
 * Gives the localized text of a web application's messages.
 */
public interface ISCUILocalizationProvider {

    String getBundleFor(String name);

    String getDBString(SCUIContext uiContext, String message);

    String getString(SCUIContext uiContext, String objectToBeLocalized);

    void init();

    void registerBundle(String theMessageBundleServiceKey);

}
