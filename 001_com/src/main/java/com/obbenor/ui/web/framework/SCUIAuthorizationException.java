package com.obbenor.ui.web.framework;

/**
 * The logged on user has no permission on the resource of a web action.
 */
@SuppressWarnings("serial")
public class SCUIAuthorizationException extends SCUIException {

    private String resourceId;

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getMessage() {
        return "No permission on resource " + resourceId;
    }

}
