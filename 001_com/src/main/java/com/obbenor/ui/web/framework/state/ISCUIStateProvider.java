package com.obbenor.ui.web.framework.state;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.ArrayList;

import javax.servlet.ServletContext;

/**
 * Keeps the screen layouts that users save.
 */
public interface ISCUIStateProvider {

    void init(ServletContext servletContext);

    SCUIState getUIState(String userid, String componentName, String screenName, String applicationName, SCUIContext uiContext);

    ArrayList getListOfUIStatesForScreen(String userid, String componentName, String screenName, SCUIContext uiContext);

    boolean saveUIState(SCUIState state, SCUIContext uiContext);

    boolean saveUIStatesList(ArrayList stateList, SCUIContext uiContext);

}
