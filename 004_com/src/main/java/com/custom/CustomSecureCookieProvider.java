/*
 * Gives the UI framework a cookie provider that takes no action: it reports every connection as
 * not secure, accepts every cookie in validateCookie, and its init, sessionDestroyed and
 * setSecureCookie do nothing.
 */
package com.custom;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISecureCookieProvider;

import javax.servlet.http.HttpSessionEvent;

public class CustomSecureCookieProvider implements ISCUISecureCookieProvider {

	@Override
	public void init() {
		// Do Nothing
	}

	@Override
	public boolean isSecureConnection(SCUIContext uiContext) {
		return false;
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		// Do Nothing
	}

	@Override
	public void setSecureCookie(SCUIContext uiContext) {
		// Do Nothing
	}

	@Override
	public boolean validateCookie(SCUIContext uiContext) {
		return true;
	}

}
