/*
 * A popup menu offering the "copyCell" and "exportPDF" actions, which ActionFactory builds from
 * those names. showMenu clears and rebuilds the items on every call before showing the menu at the
 * given point, so each display reflects the factory's current actions.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class HealthPopupMenu extends JPopupMenu implements ActionConstants
{

    /**
     * Constructor for HealthPopupMenu
     */
    public HealthPopupMenu()
    {
        super();
        ActionFactory factory = ActionFactory.getInstance();
        factory.buildMenu(this, HEALTH_MENUITEMS);
    }

    public void showMenu(JComponent comp, int x, int y)
    {
        removeAll();     // always allow update
        ActionFactory factory = ActionFactory.getInstance();
        factory.buildMenu(this, HEALTH_MENUITEMS);
        show(comp, x, y); 
    }

    private static final String[] HEALTH_MENUITEMS = {
        "copyCell",
        "exportPDF"
    };

}
