/*
 * Lets a role's eighteen resource and feature permissions be chosen with radio buttons, one group
 * per xmltags entry. setValues selects the stored value for each group and getValues writes the
 * selections back. validate requires most of the groups, and dvgs and mobileDevice also go through
 * their own Validator checks.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

public class RolePermissionsSubPanel extends SubPanel {

	String[] xmltags = {"servers", "dvgs", "processes", "alerts", "calendars", "slcs",
			"rules", "actions", "emailLists", "users", "roles", "reports", "scheduledReportGroup", "systemSettings", "mobileDevice", "webAccess", "viewEngineLogs", "autorefresh"};
	
	public RolePermissionsSubPanel(PanelManager manager) {
		super(manager, "permissions", "role");
		addXmltags = new String[] {"_servers", "_dvgs", "_processes", "_alerts", 
				"_calendars", "_slcs", "_rules", "_actions", "_emailLists", 
				"_users", "_roles", "_reports", "_scheduledReportGroup", "_systemSettings", "_mobileDevice", "_webAccess", "_viewEngineLogs", "_autorefresh"};
	}

	public void init() {
		super.init();
		// autorefresh is one of this panel's radio groups, so if setValues runs after this default
		// is set, a role without the setting shows arview.
		String ar = (String) manager.values.get("autorefresh");
		if (ar == null) {
			//if autorefresh is not set, default it to arview
			manager.values.put("autorefresh", "arview");
		}

	}

	public void validate(Map values) throws CCException {
		// emailLists, scheduledReportGroup, viewEngineLogs and autorefresh get no check here, and
		// mobileDevice is passed only to checkServersGroupsAlertsNotNone, not checkRequired.
		Validator validator = new Validator((HashMap) values);
		validator.checkRequired("servers");
		validator.checkRequired("dvgs");
		validator.checkOnlyUnrestrictedCanManageDvg("dvgs");
		validator.checkRequired("processes");
		validator.checkRequired("alerts");
		validator.checkRequired("calendars");
		validator.checkRequired("slcs");
		validator.checkRequired("rules");
		validator.checkRequired("actions");
		validator.checkRequired("users");
		validator.checkRequired("roles");
		validator.checkRequired("reports");
		validator.checkRequired("systemSettings");
		validator.checkServersGroupsAlertsNotNone("mobileDevice");
		validator.checkRequired("webAccess");
	}
	
	public void setValues(Map values) {
		for (int i = 0; i < xmltags.length; i++) {
			Object value = values.get(xmltags[i]);
			setRadioButton(xmltags[i], value);
		}
		String roleId = (String) values.get("roleId");
		setIconAndLabel(roleId, "");
	}

	public void getValues(Map values) {
		for (int i = 0; i < xmltags.length; i++) {
			getRadioButton(xmltags[i], values);
		}
	}	
}
