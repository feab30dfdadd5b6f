/*
 * Lets the user choose active and/or deleted alerts, with a user ID field that is editable only
 * while deleted alerts is checked and is saved only in that case.
 */
package com.obbenor.scc.client.gui.build;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ReportsAlerttypeSubPanel extends SubPanel {
 public ReportsAlerttypeSubPanel(PanelManager manager)
 {
   super(manager, "alerttype");
   addXmltags = new String[] {
     "activealerts","deletedalerts","userid"
   };
 }

 public void init() {
  super.init();
  // The user field starts read-only, and the listener added below then keeps it in step with the
  // deleted alerts box on every change.
  Object o = panel.getComponentByName("deletedalerts");
  if (o instanceof JComponent) {
    final JCheckBox deletedByCheck = (JCheckBox) o;
    Object userObj = panel.getComponentByName("userid");
    if (userObj instanceof JComponent) {
                final JTextField userText = (JTextField) userObj;
                userText.setEditable(false);
    }
    deletedByCheck.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        enableUserText(deletedByCheck);
      }
    });
  }
 }

  /**
   * Only editability changes; text already typed stays in the field, but getValues ignores it
   * while deleted alerts is unchecked.
   */
  protected void enableUserText(JCheckBox deletedByCheck) {
    if (deletedByCheck.isSelected()) {
      Object userObj = panel.getComponentByName("userid");
      if (userObj instanceof JComponent) {
                  JTextField userText = (JTextField) userObj;
                  userText.setEditable(true);
      }
    }
    else {
      Object userObj = panel.getComponentByName("userid");
      if (userObj instanceof JComponent) {
                  JTextField userText = (JTextField) userObj;
                  userText.setEditable(false);
      }
    }
  }
 public void setValues(Map values)
 {
  String id = (String) values.get("id");
  String icon = (String) values.get("_type");
  this.setIconAndLabel(id, icon);
 }

 public void getValues(Map values)
 {
     getComponentValue("activealerts", values);
     getComponentValue("deletedalerts", values);
     // Reads the deletedalerts value just stored. When it is not "true", userid is stored as an
     // empty string, so an earlier entry does not carry into the report.
     if (values.get("deletedalerts").equals("true")) {
      getComponentValue("userid", values);
     }
     else {
       // Written explicitly rather than left out, so a value from an earlier pass through this
       // step is overwritten.
       values.put("userid", "");
     }
 }

}
