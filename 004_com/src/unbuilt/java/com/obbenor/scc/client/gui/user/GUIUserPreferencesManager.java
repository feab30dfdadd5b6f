/*
 * Builds the sub-panels of the user preferences dialog and saves them together. The time
 * preference panel is always added, and the auto-refresh panel only when the current user may
 * manage auto-refresh. doSave hands the same values map to each sub-panel in the order
 * getSubPanels returns them.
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

    @Override
    protected void createSubPanels() {
        addSubPanel(new DatimePreferenceSubPanel(this, "timepreferences"));
        // Permission is checked once, when the panels are created.
        if (ControlCenterProxy.getInstance().getUser().autoRefreshCanManage()) {
            addSubPanel(new AutoRefreshUserSubPanel(this, "arpreferences"));
        }
    }

    /**
     * Forces a save of each SubPanel
     */
    @SuppressWarnings("unchecked")
    @Override
    public void doSave(Map values) throws CCException {
        SubPanel[] panels = getSubPanels();
        for (int i = 0; i < panels.length; i++) {
            // An exception from one panel stops the loop, so later panels are not saved.
            panels[i].doSave(values);
        }
    }
}
