/*
 * Builds the property dialog for an existing role from its attributes, and saves edits back
 * through the proxy agent as role XML.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.XMLProcessor;

import java.util.HashMap;
import java.util.Map;

public class RolePropertiesManager extends PropertiesPanelManager {
	protected SubPanel[] allPanels;

	protected static int GENERAL = 0;
	protected static int PERMISSIONS = 1;
	protected static int CONFIG_PERMISSIONS = 2;
	protected static int GROUPS = 3;
	protected static int CONFIRM = 4;

	public RolePropertiesManager(CCDialog dialog, CCRole role) {
		// initialize values with the role's attributes
		super("roleproperties", dialog, role.getAttributes());
	}

	/**
	 * The five panels are created, captured into allPanels and then removed, so that
	 * setRestrictedSubPanels can re-add them by index. Under these constants, index 1 holds the
	 * servers panel and index 3 the configuration-permissions panel, so the order stays general,
	 * servers, permissions, configuration permissions, confirm.
	 */
	protected void createSubPanels() {
		addSubPanel(new RoleGeneralSubPanel(this));
		addSubPanel(new RoleServersSubPanel(this));
		addSubPanel(new RolePermissionsSubPanel(this));
		addSubPanel(new RoleConfigPermissionsSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
		allPanels = getSubPanels();

		removeAllSubPanels();
		setRestrictedSubPanels();
	}

	public void setRestrictedSubPanels() {
		addSubPanel(allPanels[GENERAL]);
		addSubPanel(allPanels[PERMISSIONS]);
		addSubPanel(allPanels[CONFIG_PERMISSIONS]);
		addSubPanel(allPanels[GROUPS]);
		addSubPanel(allPanels[CONFIRM]);
	}

	/**
	 * The edited map is turned into a role whose XML goes to updateRole; XMLProcessor.dump
	 * receives the same map first.
	 */
	public void doSave(Map values) throws CCException {
		new CCRole((HashMap)values);
		XMLProcessor.dump((HashMap)values);
		ControlCenterProxy.getInstance();
		ControlCenterProxy.getAgent().updateRole(CCRole.createRole(values).getXMLString());
	}
}
