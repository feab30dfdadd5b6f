/*
 * Resumes paused servers selected in the tree, for users who can manage servers. canDoAction
 * stores the tree selection in the inherited objects field and enables the action when any
 * gathered node is paused; actionPerformed reads that field after calling it. Nodes come from
 * selected nodes, from the members of selected groups and, for the root proxy entry, from all
 * known nodes, all appended to one list. If any gathered node's id is in the agent's set of nodes
 * whose Ep is inactive, a warning is shown; otherwise a modal resume dialog opens.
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
import java.util.Set;

public class ResumeNodeAction
        extends BaseAction {
    public ResumeNodeAction() {
        super("resumeNode");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return (user.canManage("servers"));
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        return anyPaused();
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        ArrayList nodesList = new ArrayList();
        // Starts true and is cleared by the first non-SNMP node, so it tells whether every
        // gathered node is an SNMP node. With no nodes gathered it stays true.
        boolean allServersSNMP = true;
        for (int i = 0; i < objects.length; i++) {
            if ((objects[i] instanceof CCNode)) {
                CCNode node = (CCNode) objects[i];
                if (!node.isSNMPNode()) {
                    allServersSNMP = false;
                }
                nodesList.add(node);
            } else if ((objects[i] instanceof CCGroup)) {
                CCGroup group = (CCGroup) objects[i];
                CCNode[] nodes = group.getNodes();
                for (int j = 0; j < nodes.length; j++) {
                    CCNode node = nodes[j];
                    if (!node.isSNMPNode()) {
                        allServersSNMP = false;
                    }
                    nodesList.add(node);
                }
            } else if ((objects[i] instanceof ControlCenterProxy)) {
                // Here the root entry appends all nodes to the same list. Selecting the root
                // together with a group can therefore list a node twice.
                CCNode[] nodes = ControlCenterProxy.getInstance().getNodes();
                for (int j = 0; j < nodes.length; j++) {
                    if (!nodes[j].isSNMPNode()) {
                        allServersSNMP = false;
                    }
                    nodesList.add(nodes[j]);
                }
            }
        }
        CCNode[] nodes = (CCNode[]) nodesList.toArray(CCNode.EMPTY_NODE_ARRAY);
        boolean epIsActive = true;
        Set<String> nodesWhoseEpAreInactive = ControlCenterProxy.getAgent().getNodesWhoseEpIsInactive();
        // The first node found in the inactive set ends the scan and blocks the dialog for every
        // node.
        for (int i = 0; i < nodes.length; i++) {
            CCNode node = nodes[i];
            if (nodesWhoseEpAreInactive.contains(node.getId())) {
                epIsActive = false;
                break;
            }
        }
        if (!epIsActive) {
            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getString("msg.epIsDown.warning"), rf.getString("msg.epIsDown.warning.detail"), rf.getString("error.title"), 0);
        } else {
            ResumeNodeDialog dialog = new ResumeNodeDialog(nodes, allServersSNMP);
            dialog.setModal(true);
            dialog.pack();
            dialog.setResizable(false);
            dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            dialog.setVisible(true);
        }
    }

    /**
     * Gathers nodes as the pause action's check does. The root entry's full node array counts only
     * when no node or group was selected, because a non-empty list replaces it. There is no
     * shunned-server exception here. An empty selection returns false.
     */
    boolean anyPaused() {
        CCNode[] nodes = new CCNode[0];
        ArrayList nodesList = new ArrayList();
        boolean paused = false;
        for (int i = 0; i < objects.length; i++) {
            if ((objects[i] instanceof CCNode)) {
                CCNode node = (CCNode) objects[i];
                nodesList.add(node);
            } else if ((objects[i] instanceof CCGroup)) {
                CCGroup group = (CCGroup) objects[i];
                CCNode[] gnodes = group.getNodes();
                for (int j = 0; j < gnodes.length; j++) {
                    CCNode node = gnodes[j];
                    nodesList.add(node);
                }
            } else if ((objects[i] instanceof ControlCenterProxy)) {
                nodes = ControlCenterProxy.getInstance().getNodes();
                for (int j = 0; j < nodes.length; j++) {
                }
            }
        }
        if (nodesList.size() > 0) {
            nodes = (CCNode[]) nodesList.toArray(CCNode.EMPTY_NODE_ARRAY);
        }
        // For example, two nodes with one of them paused give true, which enables the action.
        for (CCNode n : nodes) {
            if (n.isPaused()) {
                paused = true;
            }
        }
        return paused;
    }
}
