/*
 * Deletes a single certificate validation definition selected on the current desktop window, after
 * checking the cvds delete permission and getting the user's confirmation. The deletion runs as a
 * progress bar task. Its parameter map carries both the definition's bean and the GUI object
 * itself.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUICertValidationDefObject;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class RemoveCertValidationDefAction extends BaseAction {

  // role based access to actions on cvd's
  private RoleManager rm = RoleManager.getInstance();

  public RemoveCertValidationDefAction() {
    super("removecvd");
  }

  public void actionPerformed(ActionEvent e) {
    
    // Without the delete permission, an access-denied notice is shown and nothing else happens.
    if (!rm.isActionAuthorized("cvds","delete")) {
      GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(),
                                       "msg.access.denied", JOptionPane.INFORMATION_MESSAGE); 
      msg.setMessage("msg.access.denied", "Delete");
      msg.show();
      return;
    }
    GUIObject[] objects = EAGUIMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();
    // Exactly one non-null selection is required; zero or several selected objects do nothing,
    // with no message.
    if (objects != null && objects.length == 1 && objects[0] != null) {
      GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), 
       "msg.confirmRemoveCVD", JOptionPane.WARNING_MESSAGE);
      msg.setMessage("msg.confirmRemoveCVD.text", objects[0].getId());
      if (msg.show() == 0) {
        Map parameters = new HashMap();
        // The cast requires the selected object to be a GUICertValidationDefObject; any other type
        // throws ClassCastException here.
        parameters.put("bean", ((GUICertValidationDefObject)objects[0]).getBean());
        parameters.put("guiobject", ((GUICertValidationDefObject)objects[0]));   
        GUITaskManager taskManager = new GUITaskManager(0);
        taskManager.runProgressBarTask(EAGUIMainApp.getMainApp(), 
                                     4,
                                     (HashMap) parameters,
                                     rf.getMessageString("msg.delete"));
      }
    } 
  }
}
