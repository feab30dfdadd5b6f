/*
 * Pauses monitored servers selected in the tree, for users who can manage servers. canDoAction
 * stores the current tree selection in the inherited objects field, and actionPerformed reads that
 * field after calling canDoAction itself. The action is enabled when at least one gathered server
 * is not paused. If any gathered node's id is in the agent's set of nodes whose Ep is inactive, a
 * warning is shown; otherwise a modal pause dialog opens with the nodes and an SNMP flag.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.tools.PauseNodeDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Set;

public class PauseNodeAction
        extends BaseAction {
    public PauseNodeAction() {
        super("pauseNode");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return (user.canManage("servers"));
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        return anyNotPaused();
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        CCNode[] nodes = new CCNode[0];
        ArrayList nodesList = new ArrayList();
        // Becomes true as soon as one gathered node is an SNMP node, and is passed to the dialog
        // unchanged.
        boolean anyServerSNMP = false;
        for (int i = 0; i < objects.length; i++) {
            if ((objects[i] instanceof CCNode)) {
                CCNode node = (CCNode) objects[i];
                if (node.isSNMPNode()) {
                    anyServerSNMP = true;
                }
                nodesList.add(node);
            } else if ((objects[i] instanceof CCGroup)) {
                CCGroup group = (CCGroup) objects[i];
                CCNode[] gnodes = group.getNodes();
                for (int j = 0; j < gnodes.length; j++) {
                    CCNode node = gnodes[j];
                    if (node.isSNMPNode()) {
                        anyServerSNMP = true;
                    }
                    nodesList.add(node);
                }
            } else if ((objects[i] instanceof ControlCenterProxy)) {
                // Selecting the root proxy entry stands for all nodes, but this array is assigned
                // directly rather than appended. A non-empty list replaces it below, so selecting
                // the root plus one server pauses only that server.
                nodes = ControlCenterProxy.getInstance().getNodes();
                for (int j = 0; j < nodes.length; j++) {
                    if (nodes[j].isSNMPNode()) {
                        anyServerSNMP = true;
                    }
                }
            }
        }
        if (nodesList.size() > 0) {
            nodes = (CCNode[]) nodesList.toArray(CCNode.EMPTY_NODE_ARRAY);
        }
        boolean epIsActive = true;
        Set<String> nodesWhoseEpIsInactive = ControlCenterProxy.getAgent().getNodesWhoseEpIsInactive();
        // One node in the inactive set blocks the whole action, so the scan stops at the first
        // match.
        for (int i = 0; i < nodes.length; i++) {
            CCNode node = nodes[i];
            if (nodesWhoseEpIsInactive.contains(node.getId())) {
                epIsActive = false;
                break;
            }
        }
        if (!epIsActive) {
            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getString("msg.epIsDown.warning"), rf.getString("msg.epIsDown.warning.detail"), rf.getString("error.title"), 0);
        } else {
            PauseNodeDialog dialog = new PauseNodeDialog(nodes, anyServerSNMP);
            dialog.setModal(true);
            dialog.pack();
            dialog.setResizable(false);
            dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            dialog.setVisible(true);
        }
    }

    /**
     * Gathers nodes the same way as actionPerformed but skips the SNMP check, then reports whether
     * any node is not paused. An empty selection leaves an empty array and returns false, which
     * disables the action.
     */
    boolean anyNotPaused() {
        CCNode[] nodes = new CCNode[0];
        ArrayList nodesList = new ArrayList();
        boolean notPaused = false;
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
        // a lone shunned server is never offered for pausing
        if ((nodes.length == 1) && (nodes[0].getStatus().equals("Shunned"))) {
            return false;
        }
        // The scan does not stop at the first match. For example, three nodes with only one
        // running still give true.
        for (CCNode n : nodes) {
            if (!n.isPaused()) {
                notPaused = true;
            }
        }
        return notPaused;
    }
}
