/*
 * Resumes paused nodes from the tree selection. canDoAction enables it when any node behind the
 * selection is paused. actionPerformed expands the selection into a node array, checks that the EP
 * is active for every node's service, and then opens a modal ResumeNodeDialog, or shows an error
 * when it is not active. Both methods expand selected nodes, groups and the proxy root into nodes.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.tools.ResumeNodeDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class ResumeNodeAction extends BaseAction {

    public ResumeNodeAction() {
        super("resumeNode");
    }

    @Override
	public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        // Needs manage permission on servers.
        return user.canManage("servers");
    }

    @Override
	public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        // anyPaused reads the objects array just stored, so the selection must be assigned first.
        return anyPaused();
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            ArrayList nodesList = new ArrayList();
            CCNode nodes[];
            // Stays true only if every collected node is an SNMP node; the dialog receives this
            // flag.
            boolean allServersSNMP = true;
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] instanceof CCNode) {
                    CCNode node = (CCNode) objects[i];
                    if (!node.isSNMPNode())
                        allServersSNMP = false;
                    nodesList.add(node);
                } else if (objects[i] instanceof CCGroup) {
                    // A group contributes all its nodes; a node selected both directly and through
                    // its group is added twice.
                    CCGroup group = (CCGroup) objects[i];
                    CCNode gnodes[] = group.getNodes();
                    for (int j = 0; j < gnodes.length; j++) {
                        CCNode node = gnodes[j];
                        if (!node.isSNMPNode())
                            allServersSNMP = false;
                        nodesList.add(node);
                    }
                } else if (objects[i] instanceof ControlCenterProxy) {
                    // Selecting the proxy itself stands for every node it knows.
                    CCNode gnodes[] = ControlCenterProxy.getInstance()
                            .getNodes();
                    for (int j = 0; j < gnodes.length; j++) {
                        if (!gnodes[j].isSNMPNode())
                            allServersSNMP = false;
                        nodesList.add(gnodes[j]);
                    }
                }
            }
            nodes = (CCNode[]) nodesList
                    .toArray(CCNode.EMPTY_NODE_ARRAY);
            boolean epIsActive = true;
			// Stops at the first node whose EP is not active, so one inactive node blocks the
			// whole resume.
			for (int i=0; i<nodes.length; i++) {
				CCNode node = nodes[i];
				if (!ControlCenterProxy.getAgent().isEpActiveForNodeService(node.getId())) {
					epIsActive = false;
					break;

				}
			}
			// only resume when the EP is active for every selected node's service
			if (!epIsActive) {
				CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf
	                    .getString("msg.epIsDown.warning"), rf
	                    .getString("msg.epIsDown.warning.detail"), rf
	                    .getString("error.title"),
	                    JOptionPane.ERROR_MESSAGE);
			} else {                
				ResumeNodeDialog dialog = new ResumeNodeDialog(nodes, allServersSNMP);
                // Modal, so actionPerformed returns only after the dialog closes.
                dialog.setModal(true);
                dialog.pack();
                dialog.setResizable(false);
                dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                dialog.setVisible(true);
            }
        }
    }

    /**
     * Returns true when at least one node behind the selection is paused; for example, a group
     * with node A running and node B paused gives true. Nodes from the proxy root are used only
     * when no node or group member was collected, because the collected list otherwise replaces
     * them.
     */
    boolean anyPaused() {
        CCNode nodes[] = new CCNode[0];
        ArrayList nodesList = new ArrayList();
        boolean paused = false;
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof CCNode) {
                CCNode node = (CCNode) objects[i];
                nodesList.add(node);
            } else if (objects[i] instanceof CCGroup) {
                CCGroup group = (CCGroup) objects[i];
                CCNode gnodes[] = group.getNodes();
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
        // An empty selection leaves nodes empty, so the result is false.
        if (nodesList.size() > 0) {
            nodes = (CCNode[]) nodesList
                    .toArray(CCNode.EMPTY_NODE_ARRAY);
        }
        for (CCNode n : nodes) {
            if (n.isPaused()) {
                paused = true;
            }
        }
        return paused;
    }

}
