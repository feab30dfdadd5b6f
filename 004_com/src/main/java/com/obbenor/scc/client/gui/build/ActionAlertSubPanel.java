package com.obbenor.scc.client.gui.build;

import java.util.Map;

/**
 * A sub-panel for building an alert action.
 */
public class ActionAlertSubPanel extends SubPanel {

	/** Creates the panel for the alert action. */
	public ActionAlertSubPanel(PanelManager manager) {
		// The alert action carries no settings, so both value methods leave the map untouched.
		super(manager, "action.alert");
	}

	/**
	 * The alert action has no values to load.
	 * 
	 * @param map - action
	 */
	public void setValues(Map map) {
	}

	/**
	 * The alert action has no values to store.
	 * 
	 * @param map - action
	 */
	public void getValues(Map map) {
	}
}
