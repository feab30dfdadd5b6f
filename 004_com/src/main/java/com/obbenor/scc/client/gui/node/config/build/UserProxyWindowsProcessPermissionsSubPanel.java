/*
 * Moves the Windows process-permission radio button groups between the wizard's value map and the
 * panel. getValues and setValues walk AddUserProxyWizard.WIN_RADIO_BUTTONS in array order and use
 * each entry both as the button group name and as the map key. setValues also refreshes the icon
 * and label from "id".
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class UserProxyWindowsProcessPermissionsSubPanel extends SubPanel {

	public UserProxyWindowsProcessPermissionsSubPanel (PanelManager manager) {
		super (manager, "win_processperm");
		// Only the two copy permissions are tagged for Windows, compared with the six on the Unix
		// panel.
		addXmltags = new String [] {"copy_send", "copy_receive"};
	}

	@Override
	public void getValues (Map values) {
		for (String buttonValues : AddUserProxyWizard.WIN_RADIO_BUTTONS) {
			getRadioButton (buttonValues, values);
		}
	}

	@Override
	public void setValues (Map values) {
		for (int i=0; i<AddUserProxyWizard.WIN_RADIO_BUTTONS.length; ++i) {
			Object value = values.get (AddUserProxyWizard.WIN_RADIO_BUTTONS[i]);
			setRadioButton (AddUserProxyWizard.WIN_RADIO_BUTTONS[i], value);
		}
		setIconAndLabel ((String)values.get("id"), null);
	}

	@Override
	public void validate (Map values) throws CCException {
		Validator v = new Validator (values);
		boolean isTemplate = false;
		if (values.get("_isTemplate") != null)
			isTemplate = true;
	}
}
