/*
 * Opens a modal dialog to resume nodes from the current tree selection. Selected nodes are taken
 * as they are, groups expand to their member nodes, and the proxy root expands to every node the
 * proxy reports. The dialog gets the collected array and a flag that is true only if every
 * collected node is an SNMP node. canDoAction stores the selection in objects and enables when
 * anyPaused finds a paused node; actionPerformed reads the same array afterwards.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.tools.ResumeNodeDialog;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class ResumeNodeAction extends BaseAction {

	public ResumeNodeAction() {
		super("resumeNode");
	}

	@Override
	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return (user.canManage("servers"));
	}

	@Override
	public boolean canDoAction() {
		objects = ControlCenterMainApp.getSelectedTreeObjects();

		// Make sure at least one selected node is paused
		return (anyPaused());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isAllowed() && canDoAction()) {

			// Iterate all nodes in all the selected servers or groups
			ArrayList nodesList = new ArrayList();
			// Starts true and flips on the first non-SNMP node; if nothing is collected it stays
			// true.
			boolean allServersSNMP = true;
			for (int i = 0; i < objects.length; i++) {
				if (objects[i] instanceof CCNode) {
					CCNode node = (CCNode) objects[i];
					if (!node.isSNMPNode()) {
						allServersSNMP = false;
					}
					// A node selected directly and also inside a selected group is added twice.
					nodesList.add(node);
				} else if (objects[i] instanceof CCGroup) {
					CCGroup group = (CCGroup) objects[i];
					CCNode[] nodes = group.getNodes();
					for (int j = 0; j < nodes.length; j++) {
						CCNode node = nodes[j];
						if (!node.isSNMPNode()) {
							allServersSNMP = false;
						}
						nodesList.add(node);
					}
				} else if (objects[i] instanceof ControlCenterProxy) {
					CCNode[] nodes = ControlCenterProxy.getInstance().getNodes();
					for (int j = 0; j < nodes.length; j++) {
						if (!nodes[j].isSNMPNode()) {
							allServersSNMP = false;
						}
						nodesList.add(nodes[j]);
					}
				}
			}
			// EMPTY_NODE_ARRAY is the typed template, so toArray returns a CCNode[] that can be
			// cast.
			CCNode[] nodes = (CCNode[]) nodesList.toArray(CCNode.EMPTY_NODE_ARRAY);

			ResumeNodeDialog dialog = new com.obbenor.scc.client.gui.tools.ResumeNodeDialog(nodes, allServersSNMP);
			dialog.setModal(true);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
			dialog.setVisible(true);

		}
	}

	/**
	 * Reads the objects field, so it must follow the assignment in canDoAction. Directly selected
	 * nodes and group members go into a list; when that list is non-empty it replaces the proxy
	 * node array. Example: selecting only the root checks the proxy's nodes, while selecting the
	 * root and one group checks only that group's nodes.
	 */
	boolean anyPaused() {
		// Iterate all nodes in all the selected servers or groups
		CCNode[] nodes = new CCNode[0];
		ArrayList nodesList = new ArrayList();
		boolean paused = false;
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof CCNode) {
				CCNode node = (CCNode) objects[i];
				nodesList.add(node);
			} else if (objects[i] instanceof CCGroup) {
				CCGroup group = (CCGroup) objects[i];
				CCNode[] gnodes = group.getNodes();
				for (int j = 0; j < gnodes.length; j++) {
					CCNode node = gnodes[j];
					nodesList.add(node);
				}
			} else if (objects[i] instanceof ControlCenterProxy) {
				nodes = ControlCenterProxy.getInstance().getNodes();
				for (int j = 0; j < nodes.length; j++) {
				}
			}
		}
		if (nodesList.size() > 0) {
			nodes = (CCNode[]) nodesList.toArray(CCNode.EMPTY_NODE_ARRAY);
		}
		// Any single paused node is enough; later nodes cannot turn the result back to false.
		for (CCNode n : nodes) {
			if (n.isPaused()) {
				paused = true;
			}
		}
		return paused;
	}
}
