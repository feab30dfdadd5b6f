/*
 * Creates a metadata action in wizard form under the manager name "addMetadataAction". It uses the
 * shared id/description page, a metadata page, roles, confirm and finish pages. doSave passes the
 * collected map unchanged to the agent and keeps the new id.
 */
package com.obbenor.scc.client.gui.build.action;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMetadataAction;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class AddMetadataActionWizard extends WizardPanelManager {
  public String id;
  SubPanel[] allSubPanels;

  public AddMetadataActionWizard(CCDialog dialog) {
    // This name makes ActionGeneralSubPanel check for duplicates with getMetadataAction.
    super("addMetadataAction", dialog);
  }

  public AddMetadataActionWizard(CCDialog dialog, Map attribs) {
    super("addMetadataAction", dialog, attribs);
  }

  protected void createSubPanels() {

    addSubPanel(new ActionGeneralSubPanel(this));
    MetadataSubPanel mdPanel = new MetadataSubPanel(this); 
    addSubPanel(mdPanel);
    addSubPanel(new UserRolesSubPanel(this));
    addSubPanel(new ConfirmSubPanel(this));
    addSubPanel(new FinishSubPanel(this));

    allSubPanels = getSubPanels();
  }

  public void doSave(Map values) throws CCException {
	// Cleared first so a failed save leaves id null.
	id = null;

    // Unlike AddActionWizard, no key is removed and no action kind is required before saving.
    HashMap attribs = values instanceof HashMap ? (HashMap) values
        : new HashMap(values);

    ControlCenterProxy.getInstance();
    IControlCenterAgent agent = ControlCenterProxy.getAgent();
    CCMetadataAction action = new CCMetadataAction(attribs);
    // The returned string is discarded; only the call itself happens before createMetadataAction.
    action.getXMLString();
    agent.createMetadataAction(action);
    
    id = action.getId();
  }
}
