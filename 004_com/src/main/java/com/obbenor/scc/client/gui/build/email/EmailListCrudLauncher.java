/*
 * Holds static entry points that open email-list editors in modal dialogs. The add variants build
 * a modal CCDialog owned by the main application window and attach an AddEmailListWizard,
 * optionally prefilled with attributes. They then centre, pack and show the dialog. The properties
 * variants reject a null attribute map with an error message before building an
 * EmailListPropertiesManager.
 */
package com.obbenor.scc.client.gui.build.email;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCObject;

import java.awt.Dialog;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class EmailListCrudLauncher {

  public static String launchEmailListAddWizard(Dialog parent) {
    CCDialog dialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
    AddEmailListWizard wizard = new AddEmailListWizard(dialog);
    dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
    dialog.pack();
    // A modal dialog's setVisible blocks until it closes, so getId below runs after the wizard has
    // finished and returns null when nothing was saved.
    dialog.setVisible(true);
    return wizard.getId();
  }

  public static String launchEmailListAddWizard(Dialog parent, HashMap attribs) {
    CCDialog dialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
    AddEmailListWizard wizard = new AddEmailListWizard(dialog, attribs);
    dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
    dialog.pack();
    dialog.setVisible(true);
    return wizard.getId();
  }

  /**
   * Prefills the wizard from the object's attributes; returning void means the caller never
   * receives the new list's id.
   */
  public static void launchEmailListAddWizard(Dialog parent, CCObject object) {
    CCDialog dialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
    new AddEmailListWizard(dialog, object
        .getAttributes());
    dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
    dialog.pack();
    dialog.setVisible(true);
  }
  
  public static PropertiesPanelManager launchEmailListPropertiesManager(Dialog parent, Map attributes) {
	 if (null == attributes) {
		 CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR" , JOptionPane.ERROR_MESSAGE);
		 return null;
	 }
    // The cast needs the caller to pass a CCDialog. Unlike the other methods, this one only builds
    // the manager, and the caller must pack and show the dialog.
    return new EmailListPropertiesManager((CCDialog)parent, attributes);
  }

  public static void launchEmailListPropertiesManager1(Dialog parent,
      Map attributes) {
	  if (null == attributes) {
		  CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR" , JOptionPane.ERROR_MESSAGE);
		  return;
	 } 
    // The dialog is owned by and centred on the given parent, not the main window.
    CCDialog dialog = new CCDialog(parent, true);
    new EmailListPropertiesManager(dialog, attributes);
    dialog.setLocationRelativeTo(parent);
    dialog.pack();
    dialog.setVisible(true);
  }
}
