/*
 * Swing tree model whose nodes hold ObjectHolders wrapping GUIObjects, and which listens to those
 * objects only while the tree itself has observers. Adding the first TreeModelListener subscribes
 * the model to every object from the root down, and removing the last one unsubscribes them all.
 * The other methods search nodes in two ways: by object identity over the whole tree, or among one
 * parent's children by key or by compareById order.
 */
package com.obbenor.hadrian.client.gui;

import com.obbenor.component.common.gui.data.GUIEvent;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.Listener;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.client.gui.util.ObjectHolder;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class NodeTreeModel extends DefaultTreeModel implements Listener {
	private static final Logger logger = Logger.Factory.getLogger(NodeTreeModel.class);

	/**
	 * Gates only the debug lines in the listener add and remove methods; setTrace logs a line only
	 * when the value actually changes.
	 */
	protected boolean bTrace = false;

	protected boolean bIncludeGroupUpdates;

	protected HashMap previousIconKeys = new HashMap();

	public NodeTreeModel(DefaultMutableTreeNode parent, boolean bIncludeGroupUpdates) {
		super(parent);
		this.bIncludeGroupUpdates = bIncludeGroupUpdates;
	}

	public void setTrace(boolean bTrace) {
		if (this.bTrace != bTrace) {
			this.bTrace = bTrace;
			logger.debug("" + this + ": " + (this.bTrace ? "Tracing turned on." : "Tracing turned off."));
		}
	}

	public void addTreeModelListener(TreeModelListener l) {
		super.addTreeModelListener(l);
		// The count is read after the add, so 1 means this was the first listener; later adds
		// leave the subscriptions alone.
		if (listenerList.getListenerCount() == 1) {
			subscribeAll((DefaultMutableTreeNode) root);
		}
		if (bTrace) {
			logger.debug("" + this + ": " + "Added listener. (" + listenerList.getListenerCount() + " total)  listener=" + l.toString());
		}
	}

	public void removeTreeModelListener(TreeModelListener l) {
		super.removeTreeModelListener(l);
		// Likewise read after the removal, so only the call that leaves zero listeners
		// unsubscribes the tree.
		if (listenerList.getListenerCount() == 0) {
			unsubscribeAll((DefaultMutableTreeNode) root);
		}
		if (bTrace) {
			logger.debug("" + this + ": " + "Removed listener. (" + listenerList.getListenerCount() + " total)  listener=" + l.toString());
		}
	}

	protected void subscribeAll(DefaultMutableTreeNode treeNode) {
		if (root == null) {
			return;
		}
		// Each node reached must hold an ObjectHolder around a GUIObject, or these casts throw;
		// parents are visited before their children.
		ObjectHolder holder = (ObjectHolder) treeNode.getUserObject();
		GUIObject ccObject = (GUIObject) holder.getObject();
		ccObject.addListener(this);
		Enumeration enumerator = treeNode.children();
		while (enumerator.hasMoreElements()) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) enumerator.nextElement();
			subscribeAll(childNode);
		}
	}

	protected void unsubscribeAll(DefaultMutableTreeNode treeNode) {
		if (treeNode == null) {
			return;
		}
		ObjectHolder holder = (ObjectHolder) treeNode.getUserObject();
		GUIObject ccObject = (GUIObject) holder.getObject();
		ccObject.removeListener(this);
		Enumeration enumerator = treeNode.children();
		while (enumerator.hasMoreElements()) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) enumerator.nextElement();
			unsubscribeAll(childNode);
		}
	}

	public void eventNotify(GUIEvent event) {
	}

	/**
	 * Matches by identity (==), not equals, in depth-first order, which visits children before
	 * their parent. Unlike getTreeNodes it casts every user object. Returns an empty array when
	 * nothing matches.
	 */
	public DefaultMutableTreeNode[] getTreeNodesContaining(Object object) {
		ArrayList treeNodes = new ArrayList();
		Enumeration enumerator = ((DefaultMutableTreeNode) root).depthFirstEnumeration();
		while (enumerator.hasMoreElements()) {
			DefaultMutableTreeNode curTreeNode = (DefaultMutableTreeNode) enumerator.nextElement();
			ObjectHolder holder = (ObjectHolder) curTreeNode.getUserObject();
			if (holder.getObject() == object) {
				treeNodes.add(curTreeNode);
			}
		}
		return (DefaultMutableTreeNode[]) treeNodes.toArray(NodeTree.EMPTY_DEFAULTMUTABLETREENODE_ARRAY);
	}

	public GUIObject[] getChildrenObjects(DefaultMutableTreeNode parent) {
		ArrayList childList = new ArrayList();
		Enumeration enumerator = parent.children();
		while (enumerator.hasMoreElements()) {
			DefaultMutableTreeNode childTreeNode = (DefaultMutableTreeNode) enumerator.nextElement();
			ObjectHolder holder = (ObjectHolder) childTreeNode.getUserObject();
			childList.add(holder.getObject());
		}
		return (GUIObject[]) childList.toArray(new GUIObject[0]);
	}

	public DefaultMutableTreeNode[] getTreeNodes(GUIObject object) {
		ArrayList treeNodes = new ArrayList();
		Enumeration enumerator = ((DefaultMutableTreeNode) root).depthFirstEnumeration();
		while (enumerator.hasMoreElements()) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) enumerator.nextElement();
			Object userObject = treeNode.getUserObject();
			// Nodes whose user object is not an ObjectHolder are skipped rather than cast.
			if (userObject instanceof ObjectHolder) {
				ObjectHolder holder = (ObjectHolder) userObject;
				if (holder.getObject() == object) {
					treeNodes.add(treeNode);
				}
			}
		}
		return (DefaultMutableTreeNode[]) treeNodes.toArray(NodeTree.EMPTY_DEFAULTMUTABLETREENODE_ARRAY);
	}

	/**
	 * Picks the first child that newObject ranks before. Example: if compareById gives >0, >0, <0
	 * against three children, the index is 2; if none of the results is negative, the index is 3,
	 * the end. A tie does not stop the loop, so children that rank equal stay ahead of the new
	 * one.
	 */
	protected int getInsertionIndex(DefaultMutableTreeNode parent, GUIObject newObject) {
		// Figure out where to add newObject.
		int index = -1;
		GUIObject[] childObjects = getChildrenObjects(parent);
		for (int i = 0; (i < childObjects.length) && (index == -1); i++) {
			if (GUIObject.compareById.compare(newObject, childObjects[i]) < 0) {
				index = i;
			}
		}
		if (index == -1) {
			// We did not find a place to put it in the middle, so put
			// it at the end.
			index = childObjects.length;
		}
		return index;
	}

	protected int getChildIndex(DefaultMutableTreeNode parent, GUIObject object) {
		int index = -1;
		GUIObject[] childObjects = getChildrenObjects(parent);
		for (int i = 0; (i < childObjects.length) && (index == -1); i++) {
			// Keys are compared with equals and the first match wins, so with duplicate keys the
			// lower index is returned; -1 means no child has the key.
			if (childObjects[i].getKey().equals(object.getKey())) {
				index = i;
			}
		}
		return index;
	}

}
