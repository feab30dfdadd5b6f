/*
 * Opens the init-parameter view/edit dialog for the selected table row, but only for an admin user
 * and only when that row's object, its parmType and the map's "_crudMode" permit it.
 * actionPerformed runs both checks again before it builds InitParmsViewEditDialog, which receives
 * the same table, model, osType and map. The dialog gets a 600x470 minimum size and is placed
 * relative to the parent panel.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.node.config.util.InitParmsTableViewTableModel;
import com.obbenor.scc.client.gui.node.config.util.InitParmsViewEditDialog;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Controller for the "Create And Edit Init Parms" command.
 */
public class ViewEditInitParmsAction extends BaseAction {

  private JPanel parent;

  private CCJTable table;

  private InitParmsTableViewTableModel model;

  private String osType;

  /**
   * Shared with the dialog, and read by canDoAction under the "_crudMode" key.
   */
  private Map map;

  public ViewEditInitParmsAction(JPanel parent, CCJTable table, InitParmsTableViewTableModel model, String osType, Map map) {
    super("editInitparms");
    this.parent = parent;
    this.table = table;
    this.model = model;
    this.osType = osType;
    this.map = map;
  }

  public boolean isAllowed() {
    CCUser user = ControlCenterProxy.getInstance().getUser();
    return user.isUserAdmin();
  }

  public boolean canDoAction() {
    CCObject obj = model.getObject(table.getSelectedRow());
    // If the key is missing or holds a non-Integer, crudMode stays 0 and only the row checks
    // apply. For example, the String "3" passes, but the Integer 3 refuses.
    Object mode = map.get("_crudMode");
    int crudMode = 0;
    if (mode instanceof Integer){
      crudMode = ((Integer) mode).intValue();
    }
    // The action is refused when there is no object for the selected row, when parmType is 2, or
    // when crudMode is 3.
    if (obj == null || obj.getIntAttribute("parmType") == 2 || crudMode == 3) {
      return false;
    } else {
      return true;
    }
  }

  public void actionPerformed(ActionEvent e) {

    if (!isAllowed() || !canDoAction()) {
      return;
    }
    InitParmsViewEditDialog dialog = new InitParmsViewEditDialog(ControlCenterMainApp.getMainApp(), table, model, osType, map);
    dialog.setMinimumSize(new Dimension(600, 470));
    dialog.setLocationRelativeTo(parent);
    dialog.setVisible(true);

  }
}
