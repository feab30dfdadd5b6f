/*
 * A RegExpSubPanel for the panel "node", so its fields are "node", "nodeRegex" and "_nodeText".
 * Its validation adds a required check and a 25-character limit, which the base class does not
 * apply to this name.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

/**
 * Regular expression sub panel for the node.
 */
public class ServerRegExpSubPanel extends RegExpSubPanel {

	public ServerRegExpSubPanel(PanelManager aManager) {

		super(aManager, "node"); //$NON-NLS-1$
	}

	/**
	 * @see SubPanel#validate(Map)
	 */
	@Override
	public void validate(Map values) throws CCException {

		// The base check validates the regex syntax first, when the box is ticked.
		super.validate(values);

		Validator validator = new Validator(values);

		// Validate node
		validator.checkRequired(editFieldName);
		validator.checkString(editFieldName, 25);
	}
}
