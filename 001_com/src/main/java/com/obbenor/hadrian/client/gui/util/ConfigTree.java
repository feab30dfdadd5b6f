package com.obbenor.hadrian.client.gui.util;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Wrapper on JTree to implement specific funcionality on all JTrees.
 * Developers should use this Class instead of JTree.
 *
 */
public class ConfigTree extends JTree
{
    
    /**
     * Create a ConfigTree with an empty node structure
     */
    public ConfigTree()
    {
        // The cast selects the Object constructor, so an empty tree also goes through initTree.
        this((Object)null);
    }

    /**
     * Create a ConfigTree with a node structure specified with the parameter root
     * @param root top node to start ConfigTree treeTable, with implied data.
     */
    public ConfigTree(Object root)
    {
        // root must be a DefaultMutableTreeNode or null. Any other type throws ClassCastException.
        super((DefaultMutableTreeNode)root);
        initTree();
    }

    // configuration variable for playing with the Tree.
    private static boolean playWithLineStyle = false;
    
    // "None", "Angled", or "Horizontal"
    private static String lineStyle = "Horizontal";

    private static boolean useSystemLookAndFeel = false;
    
    /**
     * initialization of tree to be done any/all constructors.
     */
    public void initTree()
    {
        // Only one node can be selected at a time.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Off by default, which leaves the look-and-feel's own line style in place.
        if (playWithLineStyle) {
            putClientProperty("JTree.lineStyle", lineStyle);
        }
    }

}
