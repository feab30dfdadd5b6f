/*
 * Edits an email list's addresses through the large-list panel under the emailAddresses key. It
 * labels the panel with the list's id and _type, and requires the addresses to be present and pass
 * the validator's email check, which also receives the list id.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class EmailListSubPanel extends LargeListSubPanel
{
  public EmailListSubPanel(PanelManager manager)
  {
    super(manager, "emailAddresses", null);

    this.addXmltags = new String[] { "emailAddresses" };
  }

  public void getValues(Map values)
  {
    super.getValues(values);
  }

  public void setValues(Map values) {
    super.setValues(values);
    manager.getName();
    String labelId = (String)values.get("id");
    String iconId = (String)values.get("_type");

    setIconAndLabel(labelId, iconId);
  }

  public void validate(Map values)
    throws CCException
  {
    Validator validator = new Validator(values);

    // emailAddresses
    String emailTo = (String)values.get("emailAddresses");
    validator.checkRequired("emailAddresses");
    String id = (String)values.get("id");
    validator.checkEmailAddresses("emailAddresses", id);
  }
}
