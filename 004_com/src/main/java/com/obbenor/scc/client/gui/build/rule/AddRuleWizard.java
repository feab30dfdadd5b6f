/*
 * Runs a wizard that collects rule attributes through general, parameter, schedule, action and
 * linked rule panels, then confirm and finish, and creates the rule through the agent. The
 * constructor that takes attributes sets a placeholder object visibility group. doSave then
 * replaces it with the first selected visibility group just before the rule is built.
 */
package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.build.action.ActionsSubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCRule;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Add Rule wizard.
 * 
 *
 */
public class AddRuleWizard extends WizardPanelManager {
    SubPanel[] allSubPanels;

    public AddRuleWizard(CCDialog dialog) {
        super("addRule", dialog);
    }

    @SuppressWarnings("unchecked")
    public AddRuleWizard(CCDialog dialog, Map attribs) {
        super("addRule", dialog, attribs);
        values.remove("priority");
        // Placeholder value that stays in place until doSave sets the real visibility group.
        setObjectDvg("????");
    }

    protected void createSubPanels() {
        ControlCenterProxy.getInstance().getUser();
        addSubPanel(new RuleGeneralSubPanel(this));
        addSubPanel(new Parameters2SubPanel(this));
        addSubPanel(new RuleSchedulesSubPanel(this));
        addSubPanel(new ActionsSubPanel(this));
        addSubPanel(new LinkedRule2SubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));

        allSubPanels = getSubPanels();
    }

    @Override
    public void doSave(Map values) throws CCException {
        HashMap attribs;
        // A HashMap argument is used directly, so the rule shares the caller's map; other Map
        // types are copied.
        attribs = values instanceof HashMap? (HashMap)values: new HashMap(values);

        ControlCenterProxy.getInstance();
        IControlCenterAgent agent = ControlCenterProxy.getAgent();
        // Uses only the first indexed visibility group entry; if that key is absent, null is
        // passed.
        setObjectDvg((String) attribs.get("visibilityGroups.visibilityGroup[0]"));
        CCRule rule = new CCRule(attribs);
        agent.createRule(rule);
    }
}
