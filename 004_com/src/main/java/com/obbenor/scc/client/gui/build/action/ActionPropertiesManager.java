/*
 * Saves edits to an existing action. It builds the same pages as AddActionWizard, without the
 * finish page, under the manager name "updateAction". doSave drops every action kind that is
 * unset, requires at least one to remain, and sends the resulting map to the agent as an update.
 */
package com.obbenor.scc.client.gui.build.action;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class ActionPropertiesManager extends PropertiesPanelManager {
  /**
   * Snapshot of the page array, taken once all pages are added.
   */
  SubPanel[] allSubPanels;

  public ActionPropertiesManager(CCDialog dialog, Map values) {
    // The name "updateAction" makes ActionGeneralSubPanel lock the id and skip its duplicate
    // check.
    super("updateAction",
        dialog, values);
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

    allSubPanels = getSubPanels();
  }

  public void doSave(Map values) throws CCException {
    /**
     * Make sure at least one of the actions is specified.
     */
    boolean haveAction = false;

    // Each block follows one pattern: a set value marks haveAction, and an unset value has its key
    // removed so CCAction is not built with an empty entry. Here "false" means no trap; for alert,
    // "-1" means no severity.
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

    // The lists are read through getAttributeArrayAsString from "emailLists"/"emailList"; only
    // "emailList" is removed when the result is empty.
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

    // A blank command also drops "node", since a node is kept only together with a command.
    value = (String) values.get("nodeCommand");
    if (value != null && !value.trim().equals(""))
      haveAction = true;
    else {
      values.remove("node");
      values.remove("nodeCommand");
    }

    // This runs after the command check, so it applies when a command exists: a node whose trimmed
    // text starts with "<" is removed.
    value = (String) values.get("node");
    if (value != null && !value.trim().equals("") && value.trim().startsWith("<"))
      values.remove("node");

    if (!haveAction) {
      CCException ccex = new CCException("msg.noActionSpecified");
      ccex.setTagName("email");
      throw ccex;
    }

    // CCAction takes a HashMap, so a HashMap is reused as is and any other Map is copied.
    HashMap attribs = values instanceof HashMap ? (HashMap) values
        : new HashMap(values);

    // The result of getInstance is discarded; the agent comes from the static getAgent.
    ControlCenterProxy.getInstance();
    IControlCenterAgent agent = ControlCenterProxy.getAgent();
    CCAction action = new CCAction(attribs);
    agent.updateAction(action);
  }
}
