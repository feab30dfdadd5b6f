/*
 * A sub panel named "aliasdetails" that copies "nodename" and "basename" between its components
 * and the values map. Validation covers only the node name: it is required, at most 180 characters
 * long, and limited to a fixed set of characters.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class SecurePlusAliasEntryDetails extends SubPanel {

	public SecurePlusAliasEntryDetails(PanelManager manager) {
		super(manager, "aliasdetails");
		addXmltags = new String[] { "nodename", "basename" };
	}

	public void getValues(Map values) {

		getComponentValue("nodename", values);
		getComponentValue("basename", values);
	}

	public void setValues(Map values) {

		setComponentValue("nodename", values);
		setComponentValue("basename", values);
	}

	public void validate(Map values) throws CCException {
		Validator v = new Validator(values);
		
		v.checkRequired("nodename");
		v.checkString("nodename", 180);
		// The pattern allows letters, digits and @ # $ . _ -. Because of the trailing "*" it also
		// matches an empty string, so the presence of a value depends on checkRequired.
		String re1 = "[a-zA-Z0-9@#\\$\\._\\-]*";
		v.checkStringContainsChars("nodename", re1, "msg.InvalidRegExCharacters", "0-9 a-z A-Z @ # $ . _ - ");
	}
}
