/*
 * Final step of the explorer-list wizard. It builds the finish message from "finishLabel" and
 * "cattype" before handing the values to the superclass.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.PanelManager;

import java.text.MessageFormat;
import java.util.Map;

public class AddExplorerListFinishSubPanel extends FinishSubPanel {

	public AddExplorerListFinishSubPanel(PanelManager manager) {
		super(manager, "finishAddServer", "finishAddServer");
	}

	public AddExplorerListFinishSubPanel(PanelManager manager, String msgName) {
		super(manager, "finish", msgName);
	}
	
	/**
	 * Only "manserver" selects the managed text; any other "cattype", or none, uses the unmanaged
	 * text. finishLabel is the first format argument, and msgText is assigned before the
	 * superclass call. When finishLabel is null, msgText keeps the value it already had.
	 */
	public void setValues(Map values) {
		boolean managed = false;
		if (values != null) {
			String catType = (String)values.get("cattype");
			String finishLabel = (String)values.get("finishLabel");
			
			if (catType != null) {
				if(catType.equals("manserver")) {
					managed = true;
				}
			}
			if (finishLabel != null) {
				String label = null;
				if (managed) {
				    label = MessageFormat.format(rf.getString("explorer.managedFinish"), finishLabel);
				} else {
					label = MessageFormat.format(rf.getString("explorer.unmanagedFinish"), finishLabel);
				}
				msgText = label;
			}
		}
		super.setValues(values);
	}
}
