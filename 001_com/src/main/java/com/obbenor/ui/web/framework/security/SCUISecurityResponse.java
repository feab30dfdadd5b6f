package com.obbenor.ui.web.framework.security;

/**
 * The outcome of a log on check: whether the request may go on, else the page to send the browser
 * to.
 */
public class SCUISecurityResponse {

    private final boolean authenticated;
    private final String redirectUrl;

    public SCUISecurityResponse(boolean authenticated, String redirectUrl) {
        this.authenticated = authenticated;
        this.redirectUrl = redirectUrl;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

}
