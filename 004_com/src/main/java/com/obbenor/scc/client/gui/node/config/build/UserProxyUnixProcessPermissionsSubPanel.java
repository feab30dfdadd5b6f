/*
 * Moves the Unix process-permission radio button groups between the wizard's value map and the
 * panel. getValues and setValues walk AddUserProxyWizard.UNIX_RADIO_BUTTONS in array order and use
 * each entry both as the button group name and as the map key. setValues also refreshes the icon
 * and label from the "id" value.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class UserProxyUnixProcessPermissionsSubPanel extends SubPanel {

	public UserProxyUnixProcessPermissionsSubPanel (PanelManager manager) {
		super (manager, "unix_processperm");
		addXmltags = new String [] {"pstmt_copy", "copy_send", "copy_receive", "pstmt_runjob", "pstmt_runtask", "pstmt_submit"};
	}

	@Override
	public void getValues (Map values) {
		for (String buttonValues : AddUserProxyWizard.UNIX_RADIO_BUTTONS) {
			getRadioButton (buttonValues, values);
		}
	}

	@Override
	public void setValues (Map values) {
		for (int i=0; i<AddUserProxyWizard.UNIX_RADIO_BUTTONS.length; ++i) {
			Object value = values.get (AddUserProxyWizard.UNIX_RADIO_BUTTONS[i]);
			setRadioButton (AddUserProxyWizard.UNIX_RADIO_BUTTONS[i], value);
		}
		setIconAndLabel ((String)values.get("id"), null);
	}

	@Override
	public void validate (Map values) throws CCException {
		// validate builds a Validator and works out the template flag but adds no checks of its
		// own.
		Validator v = new Validator (values);
		boolean isTemplate = false;
		if (values.get("_isTemplate") != null)
			isTemplate = true;
	}
}
