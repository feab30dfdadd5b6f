/*
 * Popup menu for a JTree selection; its constructor stops at once on a null or empty path array,
 * and otherwise takes the node at the end of the first selected path.
 */
package com.obbenor.hadrian.client.gui;

import com.obbenor.hadrian.client.gui.action.ActionConstants;
import com.obbenor.component.common.gui.data.GUIObject;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreePopupMenu extends JPopupMenu implements ActionConstants {
	public TreePopupMenu(JTree tree, TreePath[] treePath, GUIObject[] selectedNode) {
		if ((treePath == null)|| (treePath.length == 0)) {
			return;
		}

		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)treePath[0].getLastPathComponent();
	}
}
