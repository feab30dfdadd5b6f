/*
 * A sub panel named "dotpassworddetails" that copies "nodename" and "spe.enabled" between its
 * components and the values map in both directions. Its validate accepts any input.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class SecurePlusDotPasswordEntryDetails extends SubPanel {

	public SecurePlusDotPasswordEntryDetails(PanelManager manager) {
		super(manager, "dotpassworddetails");
		addXmltags = new String[] { "nodename", "spe.enabled" };
	}

	public void getValues(Map values) {

		getComponentValue("nodename", values);
		getComponentValue("spe.enabled", values);

	}

	public void setValues(Map values) {

		setComponentValue("nodename", values);
		setComponentValue("spe.enabled", values);

	}

	public void validate(Map values) throws CCException {
		// nothing to validate on this panel
	}
}
