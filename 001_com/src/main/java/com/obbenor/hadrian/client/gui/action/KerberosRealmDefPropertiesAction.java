/*
 * Opens a modal dialog for editing the realm definition in the selected table row, giving the
 * realm sub-panel both the dialog and the ordered list. Because the dialog is modal, setVisible
 * blocks until it closes, so the canceled check afterwards sees the user's final choice. When the
 * edit was not canceled, the panel's realm object is marked changed.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.KerberosRealmDefSubPanel;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class KerberosRealmDefPropertiesAction extends BaseAction {

  private RoleManager rm = RoleManager.getInstance();
  OrderedList l = null;
  CJTable t = null;

  public KerberosRealmDefPropertiesAction(OrderedList _l, CJTable _t) {
    super("propkbr");
    t = _t;
    l = _l;
  }

  public void actionPerformed(ActionEvent e) {
    if (t != null) {

      GUIObject go = ((GUIObjectTableModel) t.getModel())
                                             .getObject(t.getSelectedRow());
      // A null object for the selected row means there is no selection, and the action does
      // nothing.
      if (go != null) {
        CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
        KerberosRealmDefSubPanel panel = new KerberosRealmDefSubPanel(dialog, go,
                                                                      "update");
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.setTitle(rf.getString("systemsettings.realminfo.title"));
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
        panel.setDialog(dialog);
        // The dialog and the list are both set before the modal show, because code after
        // setVisible runs only once the dialog has closed.
        panel.setOl(l);
		dialog.setVisible(true);
        if( !panel.isCanceled() ) {
			panel.getRealmObject().changed();
        }
      }

    }
  }
}
