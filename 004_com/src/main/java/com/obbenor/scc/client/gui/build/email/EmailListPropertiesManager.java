/*
 * Edits an existing email list through four sub-panels: general, list, user roles and confirm. It
 * has no finish step, unlike the add wizard. On save it rebuilds a CCEmailList from the edited
 * values and passes it to the agent's update call.
 */
package com.obbenor.scc.client.gui.build.email;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.EmailListGeneralSubPanel;
import com.obbenor.scc.client.gui.build.EmailListSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCEmailList;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Map;

public class EmailListPropertiesManager extends PropertiesPanelManager {
 
  public EmailListPropertiesManager(CCDialog parent, Map values) {
    super("emaillist", parent, values);
  }
  
  protected void createSubPanels() {
    addSubPanel(new EmailListGeneralSubPanel(this));
    addSubPanel(new EmailListSubPanel(this));
    addSubPanel(new UserRolesSubPanel(this));
    addSubPanel(new ConfirmSubPanel(this));
  }
  
  /**
   * A CCException from the agent propagates out of doSave to its caller.
   */
  public void doSave(Map values) throws CCException {
      CCEmailList emailList = new CCEmailList(values);
      ControlCenterProxy.getInstance();
      ControlCenterProxy.getAgent().updateEmailList(emailList);
  }
}
