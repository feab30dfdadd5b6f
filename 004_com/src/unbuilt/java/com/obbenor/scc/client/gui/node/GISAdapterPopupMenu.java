/*
 * A popup menu for one CCObject. On every showMenu call it clears itself and adds four fresh
 * items: service properties, perimeter service properties and adapter configuration properties,
 * each built for that object, plus PDF export. It then registers the ActionFactory as a popup menu
 * listener and shows the menu at the given point.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.AdapterConfigurationPropertiesAction;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.action.PerimeterServicePropertiesAction;
import com.obbenor.scc.client.gui.action.ServicePropertiesAction;
import com.obbenor.scc.client.proxy.CCObject;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class GISAdapterPopupMenu extends JPopupMenu implements ActionConstants
{

    /**
     * This object is given to each properties action whenever the menu is rebuilt.
     */
    private CCObject object;
    
    public GISAdapterPopupMenu(CCObject obj)
    {
        super();
        ActionFactory factory = ActionFactory.getInstance();
        object = obj;
    }

    public void showMenu(JComponent comp, int x, int y)
    {
        // Clearing first keeps repeated calls from piling up duplicate items.
        removeAll(); // always allow update

        ActionFactory factory = ActionFactory.getInstance();
        JMenuItem intRef = new JMenuItem(new ServicePropertiesAction(object));
        JMenuItem linkRef = new JMenuItem(new PerimeterServicePropertiesAction(object));
        JMenuItem svcRef = new JMenuItem(new AdapterConfigurationPropertiesAction(object));
        JMenuItem expRef = new JMenuItem(new ExportPDFAction());
        
        add(intRef);
        add(linkRef);
        add(svcRef);
        add(expRef);
        addPopupMenuListener(factory);
        // show popup at x,y coordinates
        show(comp, x, y);
    } // showMenu

}
