package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;

import java.awt.event.ActionEvent;
import java.util.Map;

/**
 *  This class manages the wizard for deleting the various node configuration objects.
 */
public abstract class DeleteNodeConfigWizardPanelManager extends NodeConfigWizardPanelManager {

	/**
	 * IDs of the objects to delete. Subclasses set this in their constructors, and doSave sends
	 * each ID in one delete request.
	 */
	public String[] configIds;

	public DeleteNodeConfigWizardPanelManager(String helpId, CCDialog dialog, Map values, int objectType, boolean bDefaultObj) {
		super(helpId, dialog, values, objectType, bDefaultObj);
	}
	
	/**
	 * Every page shows the same delete help, built from operation mode 4 and the object type, and
	 * the page's own help id is discarded. Nothing happens when no page is current.
	 */
	public void onHelp(ActionEvent e) {
		if (currentSubPanel != null) {
			String helpId = currentSubPanel.getHelpId();
			//replace base help id with delete help id (operation mode 4)
			int mode = 4;
			helpId = NodeConfigUtils.getConfigOpHelp(Integer.valueOf(mode)) + "" + NodeConfigUtils.getConfigHelp(Integer.valueOf(objectType));
            ControlCenterMainApp.getMainApp().displayHelp(helpId, e);
		}
	}
}
