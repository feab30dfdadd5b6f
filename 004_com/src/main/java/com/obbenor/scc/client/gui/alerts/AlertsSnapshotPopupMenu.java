package com.obbenor.scc.client.gui.alerts;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.util.CCJTable;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The AlertsSnapshotPopupMenu class is responsible for displaying the menu items
 * when a user right clicks on a an object in the AlertsMonitorSnapshot.
 */
public class AlertsSnapshotPopupMenu extends JPopupMenu implements ActionConstants {

    CCJTable table;
    
    private static final String[] ALERT_MENUITEMS = { "alertSnapshotProperties",
    												"",
    												"copyCell",
    												"", 
    												"windowClose" };
   
   /**
    * The constructor calls the ActionFactory to create the menu items.
    */
   public AlertsSnapshotPopupMenu(CCJTable table) {
  		super();
   		this.table = table;
   		ActionFactory af = ActionFactory.getInstance();
   		af.buildMenu(this,  ALERT_MENUITEMS);
   		// The export action is added outside the factory list because it is built around this
   		// table.
   		add(new JMenuItem(new ExportPDFAction(table)));
    }

   	public void showMenu(JComponent comp, int x, int y) {
   		// Clearing first avoids a second copy of the factory items and the export item on each
   		// showing.
   		removeAll();
   		ActionFactory af = ActionFactory.getInstance();
   		af.buildMenu(this,  ALERT_MENUITEMS);
   		add(new JMenuItem(new ExportPDFAction(table)));
   		show(comp, x, y);
   	}
}
