/*
 * Builds a right-click menu for one adapter object. Each showMenu call empties the menu, creates
 * fresh items whose actions are bound to the stored object, adds them in a fixed order, registers
 * the action factory as popup listener and shows the popup at the given point. The constructor
 * only stores the object, so the menu stays empty until showMenu runs.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.AdapterConfigurationPropertiesAction;
import com.obbenor.scc.client.gui.action.AdapterStartAction;
import com.obbenor.scc.client.gui.action.AdapterStopAction;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.action.PerimeterServicePropertiesAction;
import com.obbenor.scc.client.gui.action.ServicePropertiesAction;
import com.obbenor.scc.client.proxy.CCObject;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu for a GIS adapter.
 */
public class GISAdapterPopupMenu
    extends JPopupMenu
    implements ActionConstants {
    
	/**
	 * Target of every action except the PDF export; set once in the constructor.
	 */
	private CCObject object;
	
    public GISAdapterPopupMenu(CCObject object) {
    	
        ActionFactory af0 = ActionFactory.getInstance();

        this.object=object;
    }

    /**
     * Populate Popup with all the menu options
     * 
     * @param c
     * @param x
     * @param y
     */
    public void showMenu(JComponent c, int x, int y) {

        // Emptying first keeps repeated calls from appending a second copy of every item.
        this.removeAll();
        ActionFactory af = ActionFactory.getInstance();

        JMenuItem iEdit = new JMenuItem(new ServicePropertiesAction(object));
        
        JMenuItem iAProp = new JMenuItem(new PerimeterServicePropertiesAction(object));

        JMenuItem iConfig = new JMenuItem(new AdapterConfigurationPropertiesAction(object));
        
        JMenuItem start = new JMenuItem(new AdapterStartAction(object));
        
        JMenuItem stop = new JMenuItem(new AdapterStopAction(object));
        
        // The export item is the only one built without the adapter object.
        JMenuItem report = new JMenuItem(new ExportPDFAction());
        add(iEdit);
        add(iAProp);
        add(iConfig);
        add(start);
        add(stop);
        
        add(report);

        // menu listeners
        addPopupMenuListener(af);

        // Shows the popup at x, y relative to component c.
        this.show(c, x, y);
    }

}
