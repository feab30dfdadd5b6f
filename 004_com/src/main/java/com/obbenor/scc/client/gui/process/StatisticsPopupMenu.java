/*
 * Context menu for statistics rows: three factory actions in fixed order, namely copy cell,
 * statistics properties and PDF export, with no separators.
 */
package com.obbenor.scc.client.gui.process;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;

import javax.swing.JPopupMenu;

public class StatisticsPopupMenu extends JPopupMenu implements ActionConstants {
  
  private static final String[] STATISTICS_MENUITEMS
      = { "copyCell",
      	  "statisticsProperties",
          "exportPDF"};
  
  public StatisticsPopupMenu() {
    ActionFactory factory = ActionFactory.getInstance();
    factory.buildMenu(this,STATISTICS_MENUITEMS);
  }
    
}
