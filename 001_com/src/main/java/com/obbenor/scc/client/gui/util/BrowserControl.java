package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;

import java.awt.Desktop;
import java.net.URL;

/**
 * Opens a URL in the system's web browser.
 */
public class BrowserControl {
    private static final Logger logger = Logger.Factory.getLogger(BrowserControl.class);

    /**
     * Shows the URL in the system browser through java.awt.Desktop. Callers pass true for pages
     * that log the user on by themselves (the credentials are already in the URL); the system
     * browser opens either kind in the same way. A null URL or a machine without a browser only
     * logs the failure.
     */
    public static void displayURL(URL url, boolean autoLogon) {
        if (url == null) {
            logger.error("No URL to display");
            return;
        }
        String shown = autoLogon ? url.getProtocol() + "://" + url.getHost() : String.valueOf(url);
        try {
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                logger.error("No system browser to display " + shown);
                return;
            }
            Desktop.getDesktop().browse(url.toURI());
        } catch (Exception ex) {
            logger.error("Could not display " + shown + ": " + (autoLogon ? ex.getClass().getName() : ex));
        }
    }
}
