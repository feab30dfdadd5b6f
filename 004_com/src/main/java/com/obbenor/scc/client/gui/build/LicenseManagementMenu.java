package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Popup menu whose entries are built from action names through ActionFactory.
 */
public class LicenseManagementMenu extends JPopupMenu implements ActionConstants {

	private String menuItems[];
	
	
	
	public static final String[] LICENSE_MGMT_MENUITEMS = 
	    {
		"licenseManagementProps",
		"licenseManagementVersionSelect",
		"licenseManagementCompare"
	    };
    
    /**
     * Same as the full list but without the version-select entry.
     */
    public static final String[] LICENSE_MGMT_MENUITEMS_ALT =
	    {
    	"licenseManagementProps",
		"licenseManagementCompare"
	    };

	/**
     * Constructor
     * @param menuItems - either contains menuitems available for license management
     * or menuitems available via an alternate view
     */
    public LicenseManagementMenu(String[] menuItems) {
        super();
    	this.menuItems = menuItems;
    }
    
  
    /**
     * Show this Menu attached to the Component with a specified position.
     * 
     * @param comp
     * @param x
     * @param y
     */
    public void showMenu(JComponent comp, int x, int y) {
        ActionFactory factory = ActionFactory.getInstance();
        // Entries are built each time the menu is shown, from the names given at construction.
        factory.buildMenu(this,menuItems);
        
        show(comp, x, y);
    }
}
