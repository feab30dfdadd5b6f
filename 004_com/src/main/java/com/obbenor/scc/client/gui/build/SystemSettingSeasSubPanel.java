/*
 * Edits the SEAS service connection settings: primary and alternate address and port, profile name
 * and secure-connection flag. init clones the loaded service's attributes into attribs, and
 * setValues and getValues copy them between the form components and that map. validate checks
 * attribs, and doSave sends the XML to the agent only when the edited service differs from the
 * loaded one.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCService;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

public class SystemSettingSeasSubPanel extends SubPanel {

  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

  protected CCService seas;

  protected HashMap attribs = new HashMap();

  public SystemSettingSeasSubPanel(PanelManager manager) {
    super(manager, "seas");
  }

  public void init() {
    super.init();
    
    try {
        this.seas = this.cc.getSeasService();
        // Cloning keeps form edits off the loaded service, which doSave then compares against.
        this.attribs = (HashMap)((HashMap)this.seas.getAttributes()).clone();
        
    } catch (CCException ex) {
        // A null service marks a failed load; doSave refuses to save in that case.
        this.seas = null;
    }
  }
  
  /**
   * Checks attribs rather than the values map, so getValues must have filled attribs first.
   */
  public void validate(Map values) throws CCException {
    Validator validator = new Validator(attribs);
    validator.checkRequired("primaryAddress");
    validator.checkHostName("primaryAddress");
    validator.checkHostName("alternateAddress");
    validator.checkRequired("primaryPort");
    validator.checkNumber("primaryPort", 1, 0xffff);
    stripLeadingZeros(attribs, "primaryPort");

    // The alternate address and port are required together; for example, an alternate address with
    // a blank port fails checkRequired on alternatePort.
    String value = (String) attribs.get("alternateAddress");
    if(value != null && value.trim().length() > 0) {
      validator.checkRequired("alternatePort");
    }

    value = (String) attribs.get("alternatePort");
    if(value != null && value.trim().length() > 0) {
      validator.checkNumber("alternatePort", 1, 0xffff);
      stripLeadingZeros(attribs, "alternatePort");
      validator.checkRequired("alternateAddress");
    }

    validator.checkRequired("seasProfileName");

  }

  public void setValues(Map values) {
    setComponentValue("primaryAddress", attribs);
    setComponentValue("primaryPort", attribs);
    setComponentValue("alternateAddress", attribs);
    setComponentValue("alternatePort", attribs);
    setComponentValue("seasProfileName", attribs);
    setComponentValue("secureConnection", attribs);
  }

  public void getValues(Map values) {
    getComponentValue("primaryAddress", attribs);
    getComponentValue("primaryPort", attribs);
    getComponentValue("alternateAddress", attribs);
    getComponentValue("alternatePort", attribs);
    getComponentValue("seasProfileName", attribs);
    getComponentValue("secureConnection", attribs);
  }

  public void doSave(Map values) throws CCException {
    if (this.seas == null) {
      // The service was not loaded in init, so there is nothing valid to compare or save.
      throw CCException.create(rf.getMessageString("seas.save.error"));
    }
    CCService nSeas = new CCService(attribs);
    // Unchanged settings cause no agent call.
    if (nSeas.equals(this.seas)) {
      return;
    } else {
      try {
        String xml = nSeas.getXMLString();
        // The local cache is updated only after the agent accepts the XML.
        this.cc.getAgent().updateService("System:Name=SeasService,Type=SEAS", xml);
        this.cc.setSeasService(nSeas);
      } catch (CCException ex) {
        throw CCException.create(rf.getMessageString("seas.save.error"));
      }
    }
  }
}
