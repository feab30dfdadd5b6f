/*
 * Drives the wizard that builds a wildcard SLC group and creates it on the server. Servers,
 * processes, file names, submitters and remote nodes are entered through regular-expression steps
 * rather than plain lists. The constructor without an attribute map presets the node to "*", and
 * createSubPanels fixes the order of steps. doSave turns the collected attributes into a
 * CCSlaWildCardGroup, records the first visibility group as the object DVG and passes the group to
 * the agent.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.ServerGroupsSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.VisibilityGroupsSubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCSlaWildCardGroup;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements a wizard for editing
 * a Wildcard SLC Group
 *
 *
 */
public class AddWildSlcGroupWizard extends WizardPanelManager {

    SubPanel [] allSubPanels;


	/**
	 * Constructor
	 * @param dialog
	 * @param attribsMap
	 */
	public AddWildSlcGroupWizard(CCDialog dialog, Map attribsMap) {
	    super("addWildSlcGroup", dialog, attribsMap);
		this.setObjectDvg("????");
	}

	public AddWildSlcGroupWizard(CCDialog dialog) {
		super("addWildSlcGroup", dialog);
		// A brand-new wildcard group starts with node "*"; the constructor that takes an attribute
		// map does not preset it.
		values.put("node", "*");
	}


	/**
	 * Create all of the sub-panels for the wizard
	 */
	protected void createSubPanels() {

		addSubPanel(new SlcGeneralSubPanel(this, "Wildcard"));

		addSubPanel(new ServerGroupsSubPanel(this));
		addSubPanel(new ServerRegExpSubPanel(this));

		addSubPanel(new VisibilityGroupsSubPanel(this));
		addSubPanel(new SchedulesSubPanel(this));

		// One RegExpSubPanel class serves processes, submitters and remote nodes, told apart by
		// the attribute name passed in. File names use their own subclass, which also requires a
		// process or a file name.
		addSubPanel(new RegExpSubPanel(this, "process"));
		addSubPanel(new FileNameRegExpSubPanel(this));
		addSubPanel(new RegExpSubPanel(this, "submitter"));

		addSubPanel(new RegExpSubPanel(this, "remoteNode"));
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));


		allSubPanels = getSubPanels();

	}



    /**
     * @see com.obbenor.scc.client.gui.build.WizardPanelManager#doSave(java.util.Map)
     */
    public void doSave(Map attribsMap) throws CCException {
	    HashMap values = (attribsMap instanceof HashMap) ? (HashMap)attribsMap : new HashMap(attribsMap);
	    IControlCenterAgent agent = ControlCenterProxy.getInstance().getAgent();
		CCSlaWildCardGroup wc = new CCSlaWildCardGroup(values);
		this.setObjectDvg((String) values.get("visibilityGroups.visibilityGroup[0]"));
		agent.createSlaWildCardGroup(wc);
	}


}
