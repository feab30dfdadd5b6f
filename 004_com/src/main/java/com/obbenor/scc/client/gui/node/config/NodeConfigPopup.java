/*
 * Context menu for a node configuration table, offering copy cell, PDF export and list printing
 * for that table, and an audit log entry for an object when one is given. showMenu only shows the
 * menu at the given point of a component.
 */
package com.obbenor.scc.client.gui.node.config;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.CopyCellAction;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.action.ObjectToAuditLogAction;
import com.obbenor.scc.client.gui.action.PrintListAction;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.proxy.CCObject;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class NodeConfigPopup extends JPopupMenu implements ActionConstants
{
  CCJTable table;

  public NodeConfigPopup(CCJTable table, CCObject obj)
  {
    this.table = table;
    add(new JMenuItem(new CopyCellAction(table)));
    add(new JMenuItem(new ExportPDFAction(table)));
    add(new JMenuItem(new PrintListAction(table)));
    // The audit log item is added only when a non-null object is passed in.
    if (obj != null)
      add(new JMenuItem(new ObjectToAuditLogAction(obj)));
  }

  public void showMenu(JComponent comp, int x, int y)
  {
    show(comp, x, y);
  }
}
