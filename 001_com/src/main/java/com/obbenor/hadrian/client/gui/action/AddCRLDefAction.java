/*
 * Opens a modal wizard for a new CRL definition once the user holds the crlds/create permission.
 * The wizard is prefilled with the attributes of a default definition when one can be built.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.api.CrlDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.crl.AddCRLDefWizard;
import com.obbenor.hadrian.client.gui.data.GUICRLDefObject;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

public class AddCRLDefAction extends BaseAction
{
  /**
   * Taken from RoleManager.getInstance() when the action is constructed, and consulted on every
   * action.
   */
  private RoleManager rm = RoleManager.getInstance();

  public AddCRLDefAction()
  {
    super("addcrl");
  }

  public void actionPerformed(ActionEvent e)
  {
    // If the permission is missing, an access-denied message is shown and no dialog is built.
    if (!rm.isActionAuthorized("crlds", "create"))
    {
      GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
      msg.setMessage("msg.access.denied", "Create");
      msg.show();
      return;
    }

    CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
    CrlDef crldef = CrlDef.makeDefaultInstance();
    // If makeDefaultInstance returns null, the wizard starts without prefilled attributes.
    if (crldef != null) {
      GUICRLDefObject go = new GUICRLDefObject(crldef, "");
      new AddCRLDefWizard(dialog, go.getAttributes());
    }
    else {
      new AddCRLDefWizard(dialog);
    }
    // The dialog is positioned only after the wizard has been attached to it.
    dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
    dialog.setVisible(true);
  }
}
