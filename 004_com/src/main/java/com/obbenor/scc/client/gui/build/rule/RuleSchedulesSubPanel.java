/*
 * Shows a pick list of rule schedules under "ruleSchedules", with one "ruleSchedule" entry per
 * item, for whatever manager owns it, server managers included. setValues and getValues move that
 * list between the shared map and the pick list, and validate checks the schedule names before
 * saving.
 */
package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

public class RuleSchedulesSubPanel extends SubPanel
{
    PanelManager manager;
    public RuleSchedulesSubPanel (PanelManager manager) {
        super(manager, "ruleSchedules");
        this.manager = manager;
        addXmltags = new String[] {"ruleSchedules.ruleSchedule"};        
    }
    
    public void init() {
        super.init();
        PickListPanel pickList = (PickListPanel)panel.getComponentByName("ruleSchedules");
        // The pick list gets the manager's dialog only when the component is found.
        if (null != pickList) pickList.setDialog(manager.getDialog());
    }

    public void setValues(Map values)
    {
        setComponentValue("ruleSchedules", "ruleSchedule", values);
        String managerName = manager.getName();
        String labelId = (String) values.get("id");
        String iconId = (String) values.get("_type");
        // For server managers, get the label from the serviceId
        if (managerName.equals("addserver") || managerName.equals("updateServer")) {
            labelId =(String) values.get("serviceId");
        }
        setIconAndLabel(labelId, iconId);
        manager.requestFocus();
    }

    public void getValues(Map values)
    {
        getComponentValue("ruleSchedules", "ruleSchedule", values);
    }

    public void validate(Map values) throws CCException
    {
        // Validate parms
        Validator validator = new Validator((HashMap)values);

        // Checks the names of each "ruleSchedule" entry under "ruleSchedules"; a failure surfaces
        // as a CCException to the caller.
        validator.checkScheduleNames("ruleSchedules", "ruleSchedule");

    }
}
