/*
 * A popup menu for the node list. Each call to showMenu passes the NODE_MENUITEMS names, in order,
 * to ActionFactory.buildMenu and then shows the menu at the given component coordinates.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class MyNodeListMenu extends JPopupMenu implements ActionConstants
{
    public MyNodeListMenu()
    {
        super();
    }

    public void showMenu(JComponent comp, int x, int y)
    {
        ActionFactory factory = ActionFactory.getInstance();
        factory.buildMenu(this, NODE_MENUITEMS);
        show(comp, x, y);
    }

    /**
     * The factory builds the menu entries from these action names, in the order listed.
     */
    private static final String[] NODE_MENUITEMS = {
        "nodeMoveToDis", 
        "nodeMoveToExp", 
        "nodeRemove", 
        "nodePartners", 
        "nodeComments", 
        "", 
        "copyCell" };
}
