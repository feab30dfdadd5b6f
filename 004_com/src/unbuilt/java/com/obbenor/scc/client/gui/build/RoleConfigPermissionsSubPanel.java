/*
 * Lets a role's six configuration permissions be chosen with radio buttons, one group per tag in
 * xmltags. setValues selects the stored choice, getValues writes the selection back, and validate
 * requires each of the six tags.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

public class RoleConfigPermissionsSubPanel extends SubPanel {

	/**
	 * The same tags, in the same order, drive both setValues and getValues; a new permission has
	 * to be added here and also to validate.
	 */
	String[] xmltags = {"templates", "netmap", "initparms", "userproxy", "functionalauth", "secureplus"};
	
	public RoleConfigPermissionsSubPanel(PanelManager manager) {
		super(manager, "configpermissions", "role");
		addXmltags = new String[] {"_templates", "_netmap", "_initparms", "_userproxy", "_functionalauth", "_secureplus"};

	}

	public void init() {
		super.init();
		// The default goes into the manager's shared values map, so any other panel reading
		// autorefresh from that map sees it after this init has run.
		String ar = (String) manager.values.get("autorefresh");
		if (ar == null) {
			//if autorefresh is not set, default it to arview
			manager.values.put("autorefresh", "arview");
		}
	}
	
	public void validate(Map values) throws CCException {
		Validator validator = new Validator((HashMap) values);
		validator.checkRequired("templates");
		validator.checkRequired("netmap");
		validator.checkRequired("initparms");
		validator.checkRequired("userproxy");
		validator.checkRequired("functionalauth");
		validator.checkRequired("secureplus");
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
