/*
 * Keeps a Swing tree whose nodes each hold an ObjectHolder wrapping a GUIObject, and answers
 * queries by unwrapping those holders. getChildrenObjects feeds getInsertionIndex, which keeps
 * siblings ordered by id, and dump logs the whole tree indented by depth.
 */
package com.obbenor.hadrian.client.gui;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.client.gui.util.ObjectHolder;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * <p>
 * <b>CLASS NAME: </b> NodeTree
 * <p>
 * <br>
 * <b>FUNCTION OF CLASS: </b> Mutable Tree structure to build a logical object hierarchy.
 * <br> 
 */

public class NodeTree 
{
	private static final Logger logger = Logger.Factory.getLogger(NodeTree.class);
	public static final DefaultMutableTreeNode[] EMPTY_DEFAULTMUTABLETREENODE_ARRAY = new DefaultMutableTreeNode[0];	
	/**
	 * dump cuts four blanks per depth level from this string, so its length limits how deep an
	 * indented node can be.
	 */
	public static final String BLANKS =      "                                                            ";
	 	
	DefaultMutableTreeNode root;
	
	public DefaultMutableTreeNode getRoot() {
		return root;
	}
	public DefaultMutableTreeNode[] getTreeNodesContaining(Object object){
		ArrayList<DefaultMutableTreeNode> treeNodes = new ArrayList<DefaultMutableTreeNode>();
		Enumeration enumerator = root.depthFirstEnumeration();
		while (enumerator.hasMoreElements()) {
			DefaultMutableTreeNode curTreeNode = (DefaultMutableTreeNode) enumerator.nextElement();
			ObjectHolder holder = (ObjectHolder)curTreeNode.getUserObject();
			// Matches by reference, not equals(), so only the very same instance counts; one
			// object may sit under several nodes, hence an array result.
			if (holder.getObject() == object) {
				treeNodes.add(curTreeNode);
			}
		}
		
		// With no match this returns a zero-length array rather than null.
		return treeNodes.toArray(EMPTY_DEFAULTMUTABLETREENODE_ARRAY);
	}
	public GUIObject[] getChildrenObjects(DefaultMutableTreeNode parent) {
		ArrayList childList = new ArrayList();
		Enumeration enumerator = parent.children();
		while (enumerator.hasMoreElements()) {
			DefaultMutableTreeNode childTreeNode = (DefaultMutableTreeNode)enumerator.nextElement();
			ObjectHolder holder = (ObjectHolder)childTreeNode.getUserObject();
			childList.add(holder.getObject());			
		}
		return (GUIObject[]) childList.toArray(new GUIObject[0]);
	}
	/**
	 * Returns the first child slot whose object sorts after newObject by compareById, else the
	 * end. With children ordered A, C, E, a new D gives 2 and a new F gives 3; an equal id lands
	 * after its match.
	 */
	protected int getInsertionIndex(DefaultMutableTreeNode parent, GUIObject newObject) {
		int index = -1; // No position found yet
		GUIObject[] childObjects = getChildrenObjects(parent);
		for (int i=0;i<childObjects.length&&index==-1;i++) {
			if (GUIObject.compareById.compare(newObject, childObjects[i]) < 0) {
				index = i;	
			}
		}
		if (index == -1) {
			index = childObjects.length;
		}		
		return index;
	}
	public void dump()
	{
		if( root == null ) return;
		 
		int level     = 0;
		String indent = "";
	    TreeNode parent = null;
		 
		Enumeration enumerator = root.preorderEnumeration();		  
		while (enumerator.hasMoreElements()) 
		{
			DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) enumerator.nextElement();
			
			// Depth is recomputed only when the parent changes, so siblings reuse the previous
			// indent; the root's depth is 0.
			if( curNode.getParent() != parent ) {
				level = curNode.getPath().length - 1;
				indent = BLANKS.substring(0,4*level);
			}
			
			GUIObject ccObject = (GUIObject)(((ObjectHolder)curNode.getUserObject()).getObject());
			logger.debug(indent + ccObject.toString());
			
			parent = curNode.getParent();
		}
	}
}
