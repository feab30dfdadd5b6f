/*
 * Context menu for the discovered-node list: showMenu hands a fixed sequence of action keys to the
 * shared ActionFactory to fill this menu, then pops it up.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class DiscoveredNodeListMenu extends JPopupMenu implements
        ActionConstants {

    final private static String[] NODE_MENUITEMS = {
                "nodeMoveToMy",
                "nodeMoveToExp",
                "nodeRemove",
                "nodePartners",
                "nodeComments",
                "",
                "copyCell"
    };


    public void showMenu(JComponent comp, int x, int y) {
        ActionFactory factory = ActionFactory.getInstance();

        factory.buildMenu(this, NODE_MENUITEMS);
        // x and y are taken in the coordinate space of comp, which becomes the menu's invoker.
        show(comp, x, y);

    }

}
