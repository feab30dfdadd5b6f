/*
 * Runs a wizard that gathers rule schedule attributes through general, calendar and user role
 * panels, then confirm and finish, and creates the schedule through the agent. After a successful
 * doSave the new schedule's id is kept so callers can read it with getId.
 */
package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCRuleSchedule;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Wizard for creating a Rule Schedule.
 * 
 *
 */
public class AddRuleScheduleWizard  extends WizardPanelManager {

	/**
	 * Id of the schedule created by the last successful doSave; it stays null until then.
	 */
	private String id;
	
	SubPanel[] allSubPanels;

    public AddRuleScheduleWizard(CCDialog dialog,Map attribs) {
        super("addRuleSchedule", dialog, attribs);
    }
    protected void createSubPanels() {
        addSubPanel(new RuleScheduleGeneralSubPanel(this));
        addSubPanel(new RuleCalendarScheduleSubPanel(this));
        addSubPanel(new UserRolesSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));
    
        allSubPanels = getSubPanels();
    }

    public void doSave(Map values) throws CCException {
        HashMap attribs;
        // A HashMap argument is used as is and any other Map is copied into a new HashMap.
        attribs = values instanceof HashMap? (HashMap)values: new HashMap(values);
        
        ControlCenterProxy.getInstance();
        IControlCenterAgent agent = ControlCenterProxy.getAgent();
        CCRuleSchedule ruleSchedule = new CCRuleSchedule(attribs);
        agent.createRuleSchedule(ruleSchedule);
        // Read from the object after createRuleSchedule returns; if that call throws, id keeps its
        // previous value.
        id=ruleSchedule.getId();
        
    }
    /**
     * Returns null if no save has succeeded yet.
     */
    public String getId(){
    	return id;
    }
}
