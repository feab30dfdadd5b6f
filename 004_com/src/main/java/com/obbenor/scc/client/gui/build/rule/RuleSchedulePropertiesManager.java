/*
 * Runs the properties dialog for updating an existing rule schedule. It creates the general,
 * calendar schedule, user roles and confirm sub panels in that order. doSave then turns the
 * gathered values map into a CCRuleSchedule and passes it to the control center agent's update
 * call.
 */
package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCRuleSchedule;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * <br>PropertiesManager, the properties of a rule schedule
 */
public class RuleSchedulePropertiesManager extends PropertiesPanelManager {
    /** The list of all existing subPanels */
    SubPanel[] allSubPanels;

    public RuleSchedulePropertiesManager(CCDialog dialog, Map values) {
        // The name "updateRuleSchedule" makes RuleScheduleGeneralSubPanel lock the id field and
        // skip its duplicate-id check.
        super("updateRuleSchedule", dialog, values);
    }

    protected void createSubPanels() {
        ControlCenterProxy.getInstance().getUser();

        addSubPanel(new RuleScheduleGeneralSubPanel(this));
        addSubPanel(new RuleCalendarScheduleSubPanel(this));
        addSubPanel(new UserRolesSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
        // Keeps the panel array as it stands after the four additions.
        allSubPanels = this.getSubPanels();
    }

    public void doSave(Map values) throws CCException {
        // A map that is not a HashMap is copied into a new HashMap, because CCRuleSchedule is
        // built from a HashMap.
        HashMap attribs = (values instanceof HashMap ? (HashMap) values : new HashMap(values));

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        IControlCenterAgent agent = cc.getAgent();
        CCRuleSchedule ruleSchedule = null;
        ruleSchedule = new CCRuleSchedule(attribs);

        agent.updateRuleSchedule(ruleSchedule);
    }


}
