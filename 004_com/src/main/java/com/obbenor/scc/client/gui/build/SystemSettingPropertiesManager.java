/*
 * Builds the "systemsettings" properties dialog from a fixed list of ten sub-panels, sends help
 * requests to whichever sub-panel is current and saves by calling doSave on every registered
 * sub-panel in turn with the same values map.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

public class SystemSettingPropertiesManager extends PropertiesPanelManager {
	
	/**
	 * Constructor
	 * @param owner the dialog that hosts these panels
	 */
	public SystemSettingPropertiesManager(CCDialog owner, HashMap values) {
		super("systemsettings", owner, values);
	}

	/**
	 * The addSubPanel calls are made in this order, so reordering them changes the order in which
	 * panels are registered.
	 */
	protected void createSubPanels() {
		addSubPanel(new SystemSettingDatabaseSubPanel(this));
		addSubPanel(new SystemSettingEmailSubPanel(this));
		addSubPanel(new SystemSettingSNMPSubPanel(this));
		addSubPanel(new SystemSettingAppLog(this));
		addSubPanel(new SystemSettingServicesSubPanel(this));
		addSubPanel(new SystemSettingEngineConnectionSubPanel(this));
		addSubPanel(new SystemSettingVizSubPanel(this));
		addSubPanel(new SystemSettingLicenseMgmtSubPanel(this));
		addSubPanel(new SystemSettingFileAgentSubPanel(this));
		addSubPanel(new SystemSettingSeasSubPanel(this));
	}

	public void onHelp(ActionEvent e) {
		// With no current sub-panel the help action does nothing.
		if (currentSubPanel != null) {
			String helpId = currentSubPanel.getHelpId();
			ControlCenterMainApp.getMainApp().displayHelp(helpId, e, true, false);
		}
	}

	public void doSave(Map values) throws CCException {
		SubPanel[] panels = getSubPanels();
		// Saves run one after another; the first CCException stops the loop, so later panels are
		// not saved while earlier ones keep what they already wrote.
		for (int i = 0; i < panels.length; i++) {
			panels[i].doSave(values);
		}
	}
}
