/*
 * Supplies tooltips for tree rows from the proxy object behind the row under the mouse. A node
 * whose service has not started gets a fixed resource message and nothing else. Otherwise the
 * tooltip is the first non-null of the node's message (used only if it has not yet been
 * contacted), its license error and its logon error, then the object's own message.
 */
package com.obbenor.scc.client.gui;

import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCLogonManager;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ObjectHolder;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Used to put more meaningful tool tips on the tree nodes
 *
 */
public class SCCTree extends JTree {
	
	private ResourcesFactory resources = ResourcesFactory.getInstance();
	
	/**
	 * Called on the widget when the tool tip is needed.
	 * @param event - the mouse event
	 * @return the tool tip text
	 */
	public String getToolTipText(MouseEvent event) {
		String toolTip = null;
		// The row is -1 when the pointer is not over any row, and the method then returns null, so
		// no tooltip shows.
		int row = getRowForLocation(event.getX(),event.getY());
        Component comp = getComponentAt(event.getX(),event.getY());
        if(row >= 0 && comp instanceof JTree) {
        	JTree tree = (JTree)comp;
        	TreePath treePath = tree.getPathForRow(row);
        	// The casts assume each tree node is a DefaultMutableTreeNode holding an ObjectHolder
        	// that wraps a CCObject.
        	DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
        	ObjectHolder holder = (ObjectHolder)node.getUserObject();
        	CCObject object = (CCObject)holder.getObject();
        	if(object instanceof CCNode) {
        		CCNode curNode = (CCNode)object;
        		// The early return means license and logon errors are not shown while the service
        		// is stopped.
        		if(!CCLogonManager.getLogonManager().isServiceStarted(curNode.getKey())){
        			toolTip = resources.getMessageString("msg.nodeNotInitialized");
        			return toolTip;
        		}
        		if(!curNode.hasBeenContacted()) {
        			toolTip = curNode.getMessage();
        		}
        		if(toolTip == null) {
        			toolTip = curNode.getLicenseError();
        		}
        		if(toolTip == null) {
        			toolTip = curNode.getLogonError();
        		}
        	}
        	// Objects that are not nodes, and nodes with no message or errors, fall back to the
        	// object's general message.
        	if(toolTip == null) {
        		toolTip = object.getMessage();
        	}
        }
		return toolTip;
	}

	
	/**
	 * JTree declares this method protected, so this override makes it callable from outside the
	 * tree.
	 */
	public TreePath[] getPathBetweenRows (int index0, int index1) {
		return super.getPathBetweenRows(index0, index1);
	}

}
