/*
 * Builds the user preferences dialog from sub-panels. Time and accessibility panels are always
 * present; auto-refresh and console timeout panels appear only when the user holds those
 * permissions. Saving hands one shared values map to every sub-panel in turn.
 */
package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Map;

public class GUIUserPreferencesManager extends PropertiesPanelManager {

    public GUIUserPreferencesManager(String name, CCDialog parent, Map values) {
        super(name, parent, values);
    }

    protected void createSubPanels() {
        addSubPanel(new DatimePreferenceSubPanel(this, "timepreferences"));
        // Permission checks run once, when the panels are created, so only the panels added here
        // take part in saving.
        if (ControlCenterProxy.getInstance().getUser().autoRefreshCanManage())
            addSubPanel(new AutoRefreshUserSubPanel(this, "arpreferences"));
        if (ControlCenterProxy.getInstance().getUser().canManage("consoleTimeout"))
            addSubPanel(new ConsoleTimeoutSubPanel(this, "ctpreferences"));
        addSubPanel(new WebAccessibilitySubPanel(this, "accessibilitypreferences"));
    }

    public void doSave(Map values) throws CCException {
        //save each subpanel's contribution.
        SubPanel[] panels = getSubPanels();
        // Sub-panels save in the order they were added, and a CCException from one stops the rest
        // from saving.
        for (int i = 0; i < panels.length; i++) {
            panels[i].doSave(values);
        }

    }
}
