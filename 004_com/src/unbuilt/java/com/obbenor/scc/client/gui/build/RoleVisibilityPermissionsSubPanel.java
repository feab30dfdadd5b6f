/*
 * Shows a role's server and data visibility permissions as two radio groups. setValues selects
 * each stored value, getValues writes the selection back, and validate accepts any values.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class RoleVisibilityPermissionsSubPanel extends SubPanel {

	String[] xmltags = {"servers", "dvgs"};
	
	public RoleVisibilityPermissionsSubPanel(PanelManager manager) {
		super(manager, "visibilitypermissions", "role");
		addXmltags = new String[] {"_servers", "_dvgs"};
	}

	public void init() {
		super.init();
		// autorefresh is not one of this panel's tags, but it still gets the arview default in the
		// manager's shared map when absent.
		String ar = (String) manager.values.get("autorefresh");
		if (ar == null) {
			//if autorefresh is not set, default it to arview
			manager.values.put("autorefresh", "arview");
		}
	}

	public void validate(Map values) throws CCException {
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
