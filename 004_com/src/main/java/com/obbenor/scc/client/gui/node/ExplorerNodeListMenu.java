/*
 * Context menu for the explorer node list: each showMenu call has the shared ActionFactory fill it
 * from its own fixed key sequence, then displays it.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class ExplorerNodeListMenu extends JPopupMenu implements ActionConstants {

    final private static String[] NODE_MENUITEMS = {
        "nodeEnable",
        "nodeDisable",
        "nodeRemove",
        "nodePartners",
        "",
        "copyCell",
        "",
        "nodeProps"
    };

    public void showMenu(JComponent comp, int x, int y) {
        ActionFactory factory = ActionFactory.getInstance();

        // The factory receives this menu and the whole key array, empty strings included, in
        // declared order.
        factory.buildMenu(this, NODE_MENUITEMS);
        show(comp, x, y);

    }

}
