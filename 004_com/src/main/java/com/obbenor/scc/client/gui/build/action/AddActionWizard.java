/*
 * Creates a new action in wizard form under the manager name "addAction". Its pages match
 * ActionPropertiesManager plus a final finish page. doSave drops unset action kinds, requires at
 * least one to remain, creates the action through the agent and keeps the new id in the public id
 * field.
 */
package com.obbenor.scc.client.gui.build.action;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class AddActionWizard extends WizardPanelManager {
  /**
   * Null until doSave completes; it is reset at the start so a failed save leaves it null.
   */
  public String id;
  SubPanel[] allSubPanels;

  public AddActionWizard(CCDialog dialog) {
    // The name "addAction" turns on the duplicate-id check in ActionGeneralSubPanel.
    super("addAction", dialog);
  }

  public AddActionWizard(CCDialog dialog, Map attribs) {
    super("addAction", dialog, attribs);
  }

  protected void createSubPanels() {

    addSubPanel(new ActionGeneralSubPanel(this));
    addSubPanel(new EMailSubPanel(this));
    addSubPanel(new AlertSeveritySubPanel(this));
    addSubPanel(new SnmpTrapSubPanel(this));
    addSubPanel(new OSCommandSubPanel(this));
    addSubPanel(new NodeCommandSubPanel(this));
    addSubPanel(new UserRolesSubPanel(this));
    addSubPanel(new ConfirmSubPanel(this));
    addSubPanel(new FinishSubPanel(this));

    allSubPanels = getSubPanels();
  }

  public void doSave(Map values) throws CCException {
	id = null;
    /**
     * Make sure at least one of the actions is specified.
     */
    boolean haveAction = false;

    // Example: {trap:"false", alert:"2"} loses "trap", keeps "alert" and sets haveAction, so the
    // save proceeds.
    String value = (String) values.get("trap");

    if (value != null && !value.equals("false"))
      haveAction = true;
    else
      values.remove("trap");

    value = (String) values.get("alert");
    if (value != null && !value.equals("-1"))
      haveAction = true;
    else
      values.remove("alert");

    value = (String) values.get("email");
    if (value != null && !value.equals(""))
      haveAction = true;
    else
      values.remove("email");

    // An empty joined list removes only "emailList", not "emailLists".
    value = CCObject.getAttributeArrayAsString(values, "emailLists",
        "emailList");
    if (value != null && !value.equals(""))
      haveAction = true;
    else
      values.remove("emailList");

    value = (String) values.get("operation");
    if (value != null && !value.trim().equals(""))
      haveAction = true;
    else
      values.remove("operation");

    // With a blank command both "node" and "nodeCommand" are removed.
    value = (String) values.get("nodeCommand");
    if (value != null && !value.trim().equals(""))
      haveAction = true;
    else {
      values.remove("node");
      values.remove("nodeCommand");
    }

    // When a command exists, a node whose trimmed text starts with "<" is still dropped.
    value = (String) values.get("node");
    if (value != null && !value.trim().equals("") && value.trim().startsWith("<"))
      values.remove("node");

    // The error is tagged with "email" even though every action kind was checked.
    if (!haveAction) {
      CCException ccex = new CCException("msg.noActionSpecified");
      ccex.setTagName("email");
      throw ccex;
    }

    HashMap attribs = values instanceof HashMap ? (HashMap) values
        : new HashMap(values);

    ControlCenterProxy.getInstance();
    IControlCenterAgent agent = ControlCenterProxy.getAgent();
    CCAction action = new CCAction(attribs);
    agent.createAction(action);
    
    // The id is read back from the action object after createAction returns.
    id = action.getId();
  }
}
