/*
 * UI state provider that loads and saves per-user screen state through a CddUserPreferences object
 * created in init, keyed by user id, screen name and component name. init must run before
 * getUIState, saveUIState or saveUIStatesList, because userPreferences starts as null. Listing all
 * states for a screen is not supported.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.state.ISCUIStateProvider;
import com.obbenor.ui.web.framework.state.SCUIState;

import java.util.ArrayList;

import javax.servlet.ServletContext;

public class WebStateProvider implements ISCUIStateProvider {
    CddUserPreferences userPreferences = null;


    /**
     * Throws and catches its own exception only to print a stack trace, then always returns null.
     */
    public ArrayList getListOfUIStatesForScreen(String userid, String ComponentName, String ScreenName,
            SCUIContext uiContext) {
        try {
            // not supported
            throw new Exception("function not supported");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * applicationName is copied into the returned state but is not part of the preference lookup.
     */
    public SCUIState getUIState(String userid, String componentName, String screenName, String applicationName,
            SCUIContext uiContext) {

        String definition = userPreferences.getState(uiContext, userid, screenName, componentName);
        SCUIState state = new SCUIState(userid, componentName, screenName, applicationName, definition);
        return state;
    }


    public void init(ServletContext servletContext) {
        userPreferences = new CddUserPreferences(servletContext);
    }


    /**
     * Returns true after the setState call; this method never returns false.
     */
    public boolean saveUIState(SCUIState state, SCUIContext uiContext) {
        userPreferences.setState(uiContext, state.getLoginid(), state.getScreenName(), state.getComponentName(),
                state.getDefinition());
        return true;
    }


    /**
     * Saves each list element in order. Every element is cast to SCUIState. An empty list saves
     * nothing and still returns true.
     */
    public boolean saveUIStatesList(ArrayList stateList, SCUIContext uiContext) {
        // save each item in the list
        for (int i = 0; i < stateList.size(); i++) {
            SCUIState state = (SCUIState) stateList.get(i);
            userPreferences.setState(uiContext, state.getLoginid(), state.getScreenName(), state.getComponentName(),
                    state.getDefinition());
        }
        return true;
    }
}
