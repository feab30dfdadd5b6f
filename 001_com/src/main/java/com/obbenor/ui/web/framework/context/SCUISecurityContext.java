package com.obbenor.ui.web.framework.context;

import java.io.Serializable;

/**
 * Who is logged on in a session of the web application.
 */
@SuppressWarnings("serial")
public class SCUISecurityContext implements Serializable {

    private String username;
    private boolean guestUser;

    public SCUISecurityContext(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isGuestUser() {
        return guestUser;
    }

    public void setGuestUser(boolean guestUser) {
        this.guestUser = guestUser;
    }

}
