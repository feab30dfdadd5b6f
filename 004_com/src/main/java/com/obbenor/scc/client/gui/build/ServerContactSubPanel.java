/*
 * Maps four contact fields between the shared values map and the panel's components. setValues
 * fills the components and sets the icon and label, getValues copies the components back into the
 * map, and validate checks the name, phone, email and free-text contact entries with a Validator
 * built on the same map.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

/**
 * A sub panel for handling the 'Contact Information' area.
 */
public class ServerContactSubPanel extends SubPanel
{
  public ServerContactSubPanel(PanelManager manager)
  {
    super(manager,"contact");
    this.addXmltags = new String[] {"contactName","contactPhone","contactEMail","contact"};
  }

  /**
   * Non-Javadoc, see superclass.
   */
  public void setValues(Map values)
  {
    setComponentValue("contactName",values);
    setComponentValue("contactPhone",values);
    setComponentValue("contactEMail",values);
    setComponentValue("contact",values);
    
    // The label and icon come from the server's serviceId and _type, not from any contact field.
    String serviceId = (String)values.get("serviceId");
    String nodeType = (String)values.get("_type");

    setIconAndLabel( serviceId, nodeType );
  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void getValues(Map values)
  {
    getComponentValue("contactName",values);
    getComponentValue("contactPhone",values);
    getComponentValue("contactEMail",values);
    getComponentValue("contact",values);
  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void validate(Map values) throws CCException 
  {
    Validator v = new Validator(values);
    v.checkContactName("contactName");
    v.checkPhoneNumber("contactPhone");
    v.checkEmailAddress("contactEMail");
    v.checkComment("contact");
  }
}
