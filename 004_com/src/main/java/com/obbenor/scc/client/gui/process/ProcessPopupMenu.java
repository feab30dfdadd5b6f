/*
 * Builds the right-click menu for process rows from action names looked up in the shared
 * ActionFactory. The constructor picks one of two name lists and hands it to buildMenu. The GIS
 * variant has no delete, suspend or release entries. Instead, two submenus are added after the
 * shared list, each filled with further factory actions. The restart submenu's popup registers the
 * factory as its listener, so the factory hears each time that submenu opens.
 */
package com.obbenor.scc.client.gui.process;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class ProcessPopupMenu extends JPopupMenu implements ActionConstants {
  /**
   * Set once from the constructor argument; the menu's contents are fixed when construction ends.
   */
  private boolean isGisProcess;

  /**
   * Action names passed in this order to buildMenu; empty strings split them into groups, the same
   * marker the constructor hands to factory.add for a separator.
   */
  private static final String[] PROCESS_MENUITEMS = { "deleteProcess",
                                                        "suspendProcess",
                                                        "releaseProcess",
                                                        "",
                                                        "filterProcess",
                                                        "historyStats",
                                                        "",
                                                        "alertsViewer",
                                                        "",
                                                        "processProperties",
                                                        "",
                                                        "processSnapshot",
                                                        "",
                                                        "copyCell", 
                                                        "exportPDF",
                                                      };
  /**
   * Same as PROCESS_MENUITEMS without its first group (delete, suspend, release) and the empty
   * entry after that group.
   */
  private static final String[] GIS_PROCESS_MENUITEMS = { "filterProcess",
                                                          "historyStats",
                                                          "",
                                                          "alertsViewer",
                                                          "",
                                                          "processProperties",
                                                          "",
                                                          "processSnapshot",
                                                          "",
                                                          "copyCell", 
                                                          "exportPDF",
                                                      };

  /**
   * Defaults to the plain, non-GIS menu.
   */
  public ProcessPopupMenu() {
    this(false);
  }
  
  public ProcessPopupMenu(boolean isGisProcess) {
    this.isGisProcess = isGisProcess;
    ActionFactory factory = ActionFactory.getInstance();
    // The chosen list fills the menu first, so the GIS submenus below always come after the
    // exportPDF entry.
    factory.buildMenu(this, isGisProcess ? GIS_PROCESS_MENUITEMS : PROCESS_MENUITEMS);
    if (isGisProcess) {
      // The submenu takes its label from the factory's "advancedProcess" action, and its single
      // item goes into the submenu rather than into this popup.
      JMenu advancedMenu = new JMenu(factory.getAction("advancedProcess"));
      factory.add(this, new Object[] {""} );  // place separator before submenu
      factory.add(advancedMenu, "advancedClearProcess");
      // The separator was added to this popup just before, so the submenu is attached after it.
      add(advancedMenu);
      JMenu restartMenu = new JMenu(factory.getAction("restartProcess"));
      factory.add(this, new Object[] {""} );       // place separator before submenu
      // Resume is listed above simple in the submenu because of this call order.
      factory.add(restartMenu, "restartProcessResume");
      factory.add(restartMenu, "restartProcessSimple");
      add(restartMenu);
      // listen on the submenu's popup so the factory can enable/disable its menu items
      restartMenu.getPopupMenu().addPopupMenuListener(factory);
    }
  }
    
}
