/*
 * Handles the id and description of an email list. It caps their lengths, loads and saves them
 * through the shared map, and validates them. In validate, the "addemaillist" manager additionally
 * rejects an id that already exists, either through the proxy's email lists or the agent's
 * database check.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class EmailListGeneralSubPanel extends SubPanel
{
  public EmailListGeneralSubPanel(PanelManager manager)
  {
    super(manager, "general");

    this.addXmltags = new String[] { "id", "desc" };
  }

  public void init() {
    super.init();
    Object o = panel.getComponentByName("id");
    if ((o instanceof JTextField)) {
      JTextField name = (JTextField)o;
      ((AbstractDocument)name.getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
    }
    o = panel.getComponentByName("desc");
    if ((o instanceof JTextField)) {
      JTextField desc = (JTextField)o;
      ((AbstractDocument)desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
    }
  }

  public void setValues(Map values) {
    setComponentValue("id", values);
    setComponentValue("desc", values);
    // Managers whose name starts with "emaillist" show the id as read-only. "addemaillist" does
    // not match that prefix, so its id stays editable.
    if (manager.getName().startsWith("emaillist")) {
      JTextField text = (JTextField)getComponentByName("id");
      text.setEditable(false);
    }
  }

  public void getValues(Map values) {
    getComponentValue("id", values);
    getComponentValue("desc", values);
  }

  public void validate(Map values) throws CCException {
    // The cast requires values to be a HashMap. Any other Map type fails here with a
    // ClassCastException.
    Validator validator = new Validator((HashMap)values);

    // id
    validator.checkRequired("id");
    validator.checkName("id");

    String managerName = this.manager.getName();
    if (managerName.equals("addemaillist")) {
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      // The duplicate checks read id from the manager and trim it. For example, " list1 " is
      // looked up as "list1", and the error is tagged to the id field.
      String id = this.manager.getValue("id");
      if (cc.getEmailList(id.trim()) != null) {
        CCException ccex = new CCException("msg.duplicateEmailList", id.trim());
        ccex.setTagName("id");
        throw ccex;
      }
      if (ControlCenterProxy.getAgent().isEmailListInDB(id.trim())) {
        CCException ccex = new CCException("msg.duplicateEmailListInNWC", id.trim());
        ccex.setTagName("id");
        throw ccex;
      }
    }
    validator.checkDescription("desc");
  }
}
