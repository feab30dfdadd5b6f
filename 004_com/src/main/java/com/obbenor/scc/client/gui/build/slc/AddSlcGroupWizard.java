/*
 * Drives the wizard that builds a standard SLA group and creates it on the server. createSubPanels
 * fixes the sequence of steps: general details and server choices, then visibility groups and
 * schedules, then lists of processes, file names, submitters and remote nodes, and finally confirm
 * and finish. doSave builds a CCSlaGroup from the collected attributes and records the first
 * chosen visibility group as the object DVG. It then asks the agent to create the group.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.RemoteNodesSubPanel;
import com.obbenor.scc.client.gui.build.ServerGroupsSubPanel;
import com.obbenor.scc.client.gui.build.ServersSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.VisibilityGroupsSubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCSlaGroup;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements a wizard for editing
 * a SLA Group
 *
 *
 */
public class AddSlcGroupWizard extends WizardPanelManager {
    
	SubPanel [] allSubPanels;
    
    
	/**
	 * Constructor
	 * @param dialog
	 * @param attribsMap
	 */
	public AddSlcGroupWizard(CCDialog dialog, Map attribsMap) {
		super("addSlcGroup", dialog, attribsMap);
		// Gives the object DVG a fixed value when the wizard opens with an attribute map; doSave
		// later overwrites it with the first selected visibility group.
		this.setObjectDvg("????");
	}
	
	public AddSlcGroupWizard(CCDialog dialog) {
		super("addSlcGroup", dialog);
	}


	/**
	 * @see com.obbenor.scc.client.gui.build.WizardPanelManager#createSubPanels()
	 */
	protected void createSubPanels() {
		
		// This wizard passes "Standard" to the general step, where the wildcard wizard passes
		// "Wildcard" to the same panel class.
		addSubPanel(new SlcGeneralSubPanel(this, "Standard"));
		addSubPanel(new ServerGroupsSubPanel(this));
		addSubPanel(new ServersSubPanel(this));
		addSubPanel(new VisibilityGroupsSubPanel(this));
		addSubPanel(new SchedulesSubPanel(this));
		
		addSubPanel(new ProcessesSubPanel(this));
		addSubPanel(new FileNamesSubPanel(this));
		addSubPanel(new SubmittersSubPanel(this));
		
		addSubPanel(new RemoteNodesSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));

		
		allSubPanels = getSubPanels();
	    
	}
	
    
    /**
     * @see com.obbenor.scc.client.gui.build.PanelManager#doSave(java.util.Map)
     */
    public void doSave(Map attribsMap) throws CCException {
	    HashMap values = (attribsMap instanceof HashMap) ? (HashMap)attribsMap : new HashMap(attribsMap);
	    IControlCenterAgent agent = ControlCenterProxy.getInstance().getAgent();
		CCSlaGroup sg = new CCSlaGroup(values);
		// Set before createSlaGroup, so it is already updated even if creation throws; it is null
		// when no visibility group was chosen.
		this.setObjectDvg( (String) values.get("visibilityGroups.visibilityGroup[0]") );
		agent.createSlaGroup(sg);
	}
	
	
}
