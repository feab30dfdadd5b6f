/*
 * Runs the wizard that creates a new email list. It registers five sub-panels: general, list, user
 * roles, confirm and finish. On save it builds a CCEmailList from the collected values, asks the
 * agent to create it, and stores the list's id so a caller can read it once the dialog closes.
 */
package com.obbenor.scc.client.gui.build.email;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.EmailListGeneralSubPanel;
import com.obbenor.scc.client.gui.build.EmailListSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCEmailList;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Map;

public class AddEmailListWizard extends WizardPanelManager {

  /**
   * Stays null until doSave gets past the create call.
   */
  String id;
  
  public AddEmailListWizard(CCDialog d) {
    super("addemaillist", d);
  }

  public AddEmailListWizard(CCDialog d, Map attribs) {
    super("addemaillist", d, attribs);
  }
  
  protected void createSubPanels() {
    addSubPanel(new EmailListGeneralSubPanel(this));
    addSubPanel(new EmailListSubPanel(this));
    addSubPanel(new UserRolesSubPanel(this));
    addSubPanel(new ConfirmSubPanel(this));
    addSubPanel(new FinishSubPanel(this));
  }

  public void doSave(Map values) throws CCException {
    CCEmailList emailList = new CCEmailList(values);
    ControlCenterProxy.getInstance();
    ControlCenterProxy.getAgent().createEmailList(emailList);
    // Read only after createEmailList returns, so a CCException from the agent leaves the id
    // unchanged.
    id = emailList.getId();
  }

  public String getId() {
    return id;
  }
  
  public void setId(String id) {
    this.id = id;
  }
}
