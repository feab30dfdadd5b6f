package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Map;

/**
 * This is the main wizard, it is a SubPanelManager, which manages the wizard
 * and creates the wizard subpanels.
 * 
 */
public class AddServerGroupWizard extends WizardPanelManager {

	/**
	 * constructor
	 * 
	 * @param dialog
	 *            the parent dialog
	 */
	public AddServerGroupWizard(CCDialog dialog) {
		super("addservergroup", dialog);
	}

	/**
	 * Starts the wizard with the existing group's attributes.
	 */
	public AddServerGroupWizard(CCDialog dialog, CCGroup group) {
		super("addservergroup", dialog, group.getAttributes());
	}

	/**
	 * create the wizard subpanels
	 * 
	 */
	protected void createSubPanels() {
		addSubPanel(new ServerGroupGeneralSubPanel(this));
		addSubPanel(new ServersSubPanel(this));
		addSubPanel(new ServerGroupsSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));
	}

	/**
	 * saves a server group
	 * 
	 * @param values -
	 *            the wizard values.
	 * @throws CCException on error
	 */
	@SuppressWarnings("unchecked")
	public void doSave(Map values) throws CCException {
		// Node and server group ids come from the nested "nodes"/"node" and
		// "serverGroups"/"serverGroup" entries of values.
		String[] nodeNames = CCObject
				.getAttributeArray(values, "nodes", "node");
		String[] serverGroups = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");

		// Id and description are read through getValue, not from the values argument.
		String desc = getValue("desc");
		// A missing description is saved as an empty string.
		if (desc == null) {
			desc = "";
		}

		CCGroup group = new CCGroup(getValue("id"));
		
		group.setDescription(desc);

		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		// Ids that no longer resolve to a node or group are skipped silently.
		for (int i = 0; i < nodeNames.length; i++) {
			CCNode node = cc.getNode(nodeNames[i]);
			if (node != null) {
				group.addNode(node);
			}
		}

		for (int i = 0; i < serverGroups.length; i++) {
			CCGroup ccGroup = cc.getGroup(serverGroups[i]);
			if (ccGroup != null) {
				group.addGroup(ccGroup);
			}
		}

		// The group is sent to the agent in one call, only after every member has been looked up.
		ControlCenterProxy.getAgent().createGroup(group.getXMLString());

	}
}
