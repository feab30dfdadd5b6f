package com.obbenor.ui.web.framework.state;

import java.io.Serializable;

/**
 * The saved layout (definition) of one component of one screen, for one user.
 */
@SuppressWarnings("serial")
public class SCUIState implements Serializable {

    private final String loginid;
    private final String componentName;
    private final String screenName;
    private final String applicationName;
    private final String definition;

    public SCUIState(String loginid, String componentName, String screenName, String applicationName, String definition) {
        this.loginid = loginid;
        this.componentName = componentName;
        this.screenName = screenName;
        this.applicationName = applicationName;
        this.definition = definition;
    }

    public String getLoginid() {
        return loginid;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getDefinition() {
        return definition;
    }

}
