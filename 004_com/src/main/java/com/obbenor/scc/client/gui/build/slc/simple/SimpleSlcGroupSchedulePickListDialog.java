package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.scc.client.gui.util.PickListDialog;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.Dialog;

/**
 * This dialog allows the user to pick options from the list of
 * allowed choices
 */
public class SimpleSlcGroupSchedulePickListDialog extends PickListDialog {

	String options = "";

	public SimpleSlcGroupSchedulePickListDialog(Dialog owner, String root, String[] choices, String chosen) {
		super(owner, root, choices, chosen);
	}

	/**
	 * Stores the selected options and fails when nothing is selected
	 */
	@Override
	public void doAction() throws CCException {
		// The selection is stored before the check, so getOptions returns it even after a failed
		// OK. A null or empty selection throws.
		options = getSelectedOptions();

		if (options == null || options.equals("")) {
			throw new CCException("msg.columnNameRequired");
		}
	}

	public String getOptions() {
		return (options);
	}
}
