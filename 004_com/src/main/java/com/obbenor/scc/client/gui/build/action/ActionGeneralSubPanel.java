/*
 * Handles an action's identifier and description, shared by the add wizards and the properties
 * manager. init caps the length of both text fields, setValues and getValues copy the two keys
 * between the widgets and the shared value map, and setValues locks the id when the owning
 * manager's name starts with "update". validate requires a well-formed id, rejects an id that
 * already exists for the two add managers, and then checks the description.
 */
package com.obbenor.scc.client.gui.build.action;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

@SuppressWarnings("all")
public class ActionGeneralSubPanel extends SubPanel {

  public ActionGeneralSubPanel(PanelManager manager) {
    super(manager, "general");
    addXmltags = new String[] { "id", "desc" };
  }

  public void init() {
    super.init();

    // Place restrictions on what the user can enter.
    Object o = panel.getComponentByName("id");
    if (o instanceof JTextField) {
      JTextField text = (JTextField) o;
      ((AbstractDocument) text.getDocument())
          .setDocumentFilter(new DocumentSizeFilter(50));
    }

    o = panel.getComponentByName("desc");
    if (o instanceof JTextField) {
      JTextField text = (JTextField) o;
      ((AbstractDocument) text.getDocument())
          .setDocumentFilter(new DocumentSizeFilter(255));
    }
  }

  public void setValues(Map values) {
    setComponentValue("id", values);
    setComponentValue("desc", values);

    String managerName = manager.getName();
    // For "updateAction", the manager used by ActionPropertiesManager, the id becomes read-only so
    // an existing action keeps its key; unlike init, this cast assumes the component is a
    // JTextField.
    if (managerName.startsWith("update")) {
      JTextField text = (JTextField) getComponentByName("id");
      text.setEditable(false);
    }

  }

  public void getValues(Map values) {
    getComponentValue("id", values);
    getComponentValue("desc", values);
  }

  public void validate(Map values) throws CCException {
    Validator validator = new Validator((HashMap) values);

    validator.checkRequired("id");
    validator.checkName("id");

    String managerName = manager.getName();
    // The duplicate lookup runs only for the add managers, since an update edits an id that
    // already exists. The id is read from the manager and trimmed, so " a " collides with "a"; the
    // thrown error is tagged with "id".
    if (managerName.equals("addAction")) {
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      String actionId = manager.getValue("id");

      if (cc.getAction(actionId.trim()) != null) {
        CCException ccex = new CCException("msg.duplicateActionName",
            actionId.trim());
        ccex.setTagName("id");
        throw ccex;
      }
    } else if (managerName.equals("addMetadataAction")) {
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      String actionId = manager.getValue("id");

      if (cc.getMetadataAction(actionId.trim()) != null) {
        CCException ccex = new CCException("msg.duplicateMetadataActionName",
            actionId.trim());
        ccex.setTagName("id");
        throw ccex;
      }
    }
    // The description is checked last, so an id error is reported before a description error.
    validator.checkDescription("desc");
  }
}
