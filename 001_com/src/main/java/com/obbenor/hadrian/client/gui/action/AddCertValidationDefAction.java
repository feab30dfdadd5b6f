/*
 * Opens a modal wizard for a new certificate validation definition, but only for users allowed to
 * create cvds. When the default instance exists, it is wrapped in a GUI object and that object's
 * attributes seed the wizard.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.api.CertValidationDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.cvd.AddCertValidationDefWizard;
import com.obbenor.hadrian.client.gui.data.GUICertValidationDefObject;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

public class AddCertValidationDefAction extends BaseAction
{
  /**
   * Obtained once per action object and queried each time the action fires.
   */
  private RoleManager rm = RoleManager.getInstance();

  public AddCertValidationDefAction()
  {
    super("addcvd");
  }

  public void actionPerformed(ActionEvent e)
  {
    // If the cvds/create permission is denied, the user sees an access-denied notice and the
    // method returns before building any dialog.
    if (!rm.isActionAuthorized("cvds", "create"))
    {
      GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
      msg.setMessage("msg.access.denied", "Create");
      msg.show();
      return;
    }

    CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
    CertValidationDef cvd = CertValidationDef.makeDefaultInstance();
    // If the default instance is null, the wizard is opened with no starting attributes.
    if (cvd != null) {
      GUICertValidationDefObject go = new GUICertValidationDefObject(cvd, "");
      new AddCertValidationDefWizard(dialog, go.getAttributes());
    }
    else
    {
      new AddCertValidationDefWizard(dialog);
    }
    // Placement happens after the wizard has populated the dialog.
    dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
    dialog.setVisible(true);
  }
}
