package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;

import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Expands the tree nodes selected in the displayed tree, with their direct children.
 */
public class ExpandTreeAction extends BaseAction {

    public ExpandTreeAction() {
        super("expandTree");
    }

    public boolean canDoAction() {
        JTree tree = ControlCenterMainApp.getDisplayedTree();
        return tree != null && tree.getSelectionCount() > 0;
    }

    public void actionPerformed(ActionEvent e) {
        if (!canDoAction()) {
            return;
        }
        TreePath[] paths = ControlCenterMainApp.getDisplayedTree().getSelectionPaths();
        for (int i = 0; i < paths.length; i++) {
            ControlCenterMainApp.getMainApp().getCcPanel().expandTreeObject(paths[i].getLastPathComponent(), true);
        }
    }
}
