/*
 * Pauses servers chosen in the tree. The action is enabled only for users who can manage servers,
 * and only when the selection expands to at least one node that is not paused. anyNotPaused and
 * actionPerformed expand the selection the same way: a node stands for itself, a group for its
 * nodes, and the top-level proxy for every node. actionPerformed also records whether any node is
 * SNMP. Before opening the modal PauseNodeDialog it asks the agent whether the EP is active for
 * each node and shows an error if not.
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

import javax.swing.JOptionPane;

public class PauseNodeAction extends BaseAction {

	public PauseNodeAction() {
		super("pauseNode");
	}

	public boolean isAllowed() {	
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("servers");
	}
	
	/**
	 * Returns true if can do the action.
	 */
	public boolean canDoAction() {
		// Stored in the shared objects field, which anyNotPaused and actionPerformed both read.
		objects = ControlCenterMainApp.getSelectedTreeObjects();
		return anyNotPaused();
	}


	public void actionPerformed(ActionEvent e) {   		
		if(!isAllowed() || !canDoAction()) 
			return;	

		// Use this to find out if any nodes are SNMP nodes.
		CCNode[] nodes = new CCNode[0];
		ArrayList nodesList = new ArrayList();
		boolean anyServerSNMP = false;
		for(int i = 0; i < objects.length; i++) {
			if(objects[i] instanceof CCNode) {
				CCNode node = (CCNode)objects[i];
				if(node.isSNMPNode()) {
					anyServerSNMP = true;
				}
				nodesList.add(node);
			} else
				if(objects[i] instanceof CCGroup) {
					CCGroup group = (CCGroup)objects[i];		
					CCNode[] gnodes = group.getNodes();
					for(int j = 0; j < gnodes.length; j++) {
						CCNode node = gnodes[j];
						if(node.isSNMPNode()) {
							anyServerSNMP = true;
						}			
						nodesList.add(node);
					}
				} else
					if(objects[i] instanceof ControlCenterProxy) {
						nodes = ControlCenterProxy.getInstance().getNodes();
						for(int j =0; j < nodes.length; j++) {
							if(nodes[j].isSNMPNode()) {
								anyServerSNMP = true;
							}
						}			
					}	
		}	
		// When node or group entries were collected, this list replaces the nodes fetched for the
		// proxy. anyServerSNMP may still reflect those proxy nodes.
		if(nodesList.size() > 0) { 
			nodes = (CCNode[])nodesList.toArray(CCNode.EMPTY_NODE_ARRAY); 
		}
		// check if the EP is up for every node
		boolean epIsActive = true;
		// Stops at the first node whose EP is inactive; with no nodes the flag stays true and the
		// dialog opens.
		for (int i=0; i<nodes.length; i++) {
			CCNode node = nodes[i];
			if (!ControlCenterProxy.getAgent().isEpActiveForNodeService(node.getId())) {
				epIsActive = false;
				break;
			}
		}
		if (!epIsActive) {
	        CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getString("msg.epIsDown.warning"), rf.getString("msg.epIsDown.warning.detail"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
		}
		else {
			PauseNodeDialog dialog = new PauseNodeDialog(nodes, anyServerSNMP);
			dialog.setModal(true);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
			dialog.setVisible(true);
		}
	}
	
	/**
	 * Performs the same selection expansion as actionPerformed, without the SNMP check.
	 */
	boolean anyNotPaused() {
		
		CCNode[] nodes = new CCNode[0];
		ArrayList nodesList = new ArrayList();
		boolean notPaused = false;
		for(int i = 0; i < objects.length; i++) {
			if(objects[i] instanceof CCNode) {
				CCNode node = (CCNode)objects[i];
				nodesList.add(node);
			} else
				if(objects[i] instanceof CCGroup) {
					CCGroup group = (CCGroup)objects[i];		
					CCNode[] gnodes = group.getNodes();
					for(int j = 0; j < gnodes.length; j++) {
						CCNode node = gnodes[j];	
						nodesList.add(node);
					}
				} else
					if(objects[i] instanceof ControlCenterProxy) {
						nodes = ControlCenterProxy.getInstance().getNodes();
						for(int j =0; j < nodes.length; j++) {
						}			
					}	
		}	
		
		if(nodesList.size() > 0) { 
			nodes = (CCNode[])nodesList.toArray(CCNode.EMPTY_NODE_ARRAY); 
		}
		
		// One selected node with status "Shunned" disables the action whatever its paused state.
		if(nodes.length == 1 && nodes[0].getStatus().equals("Shunned")) { 
			return false;
		}
		// True if at least one node is not paused; an empty selection yields false.
		for(CCNode n : nodes) {
			 if (!n.isPaused()) { notPaused = true; }
		}
		return notPaused;
	}

}
