/*
 * Builds the right-click menu for alerts from one of two fixed lists of action names, choosing the
 * list by whether the alert is handled. The handled list is the active list without deleteAction.
 * The constructor fills the menu once through ActionFactory, and showMenu clears and refills it
 * before every display.
 */
package com.obbenor.scc.client.gui.alerts;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * The AlertPopupMenu class is responsible for displaying the menu items
 * when a user right clicks on a an object. This is an Alert specific version
 * of PopupMenu.
 */
public class AlertsPopupMenu extends JPopupMenu implements ActionConstants {
   private static final String[] ALERT_ACTIVE_MENUITEMS = { "deleteAction",
                                                    "alertCommentsAction",
                                                    "viewRule",
                                                    "viewSla",
                                                    "historyStats",
                                                    "",
                                                    "alertProperties",
                                                    "",
                                                    "alertsMonitorSnapshot",
                                                    "",
                                                    "copyCell",
                                                    "exportPDF" };
   
   private static final String[] ALERT_HANDLED_MENUITEMS = { "alertCommentsAction",
	   											"viewRule",
	   											"viewSla",
												"historyStats",
												"",
												"alertProperties",
												"",
												"alertsMonitorSnapshot",
												"",												
												"copyCell",
												"exportPDF" };
   
  	/**
  	 * Fixed at construction; it picks the item list in both the constructor and showMenu.
  	 */
  	private boolean handled;
   
   /**
    * The constructor calls the ActionFactory to create the menu items.
    */
   public AlertsPopupMenu(boolean handled) {
      super();
      ActionFactory af = ActionFactory.getInstance();
      this.handled = handled;
      af.buildMenu(this,  handled ? ALERT_HANDLED_MENUITEMS : ALERT_ACTIVE_MENUITEMS);
   }

   
   public void showMenu(JComponent comp, int x, int y) {
	   // Items are cleared first so that rebuilding does not add a second copy of every item.
	   removeAll();
	   
	   ActionFactory af = ActionFactory.getInstance();
	   af.buildMenu(this,  handled ? ALERT_HANDLED_MENUITEMS : ALERT_ACTIVE_MENUITEMS);
	   
	   show(comp, x, y);
}
}
