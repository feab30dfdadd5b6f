/*
 * Drives the wizard that fills in a workflow SLC group, lets the user edit its milestones and
 * creates the group on the server. The group object arrives inside the attribute map under
 * WORKFLOW_SLC_GROUP; createSubPanels takes it out and shares it with the milestones step. doSave
 * copies the collected attributes onto that object, renders it as XML and checks that
 * XmlSlcWorkflowBuilder accepts the XML. Only then does it record the first visibility group as
 * the object DVG and ask the agent to create the group.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.component.slc.XmlSlcWorkflowBuilder;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.VisibilityGroupsSubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.CCWorkflowSlcUtil;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.Map;

/**
 * This class implements a wizard for editing
 * a Workflow SLAGroup
 *
 *
 */
public class AddWorkflowSlcGroupWizard extends WizardPanelManager {


	SubPanel [] allSubPanels;

	private CCWorkflowSlcGroup ccWorkflowSlcGroup;

  Map properties;

	/**
	 * Constructor
	 * @param dialog
	 * @param attribsMap
	 */
	public AddWorkflowSlcGroupWizard(CCDialog dialog, Map attribsMap) {
	    super("addWorkflowSlcGroup", dialog, attribsMap);
		this.setObjectDvg("????");
	}

	@Override
	protected void createSubPanels() {
    ccWorkflowSlcGroup = (CCWorkflowSlcGroup) values.get("WORKFLOW_SLC_GROUP");
    // Removed so that the map no longer carries the group object itself alongside the group's
    // plain attributes.
    values.remove("WORKFLOW_SLC_GROUP");

		addSubPanel(new WorkflowSlcGroupGeneralSubPanel(this));
		addSubPanel(new VisibilityGroupsSubPanel(this));
		addSubPanel(new SchedulesSubPanel(this));
		addSubPanel(new WorkflowSlcGroupParametersSubPanel(this));
		addSubPanel(new WorkflowMilestonesSubPanel(this, ccWorkflowSlcGroup));
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));

		allSubPanels = getSubPanels();
	}


    /**
     * @see com.obbenor.scc.client.gui.build.PanelManager#doSave(java.util.Map)
     */
    public void doSave(Map values) throws CCException {

 	  IControlCenterAgent agent = ControlCenterProxy.getInstance().getAgent();

	  ccWorkflowSlcGroup.setAttributes(values);
    String xml = CCWorkflowSlcUtil.buildXML(ccWorkflowSlcGroup);

    // at this point, get an instance of the XmlSlcWorkflowBuilder class and validate
       try {
    		new XmlSlcWorkflowBuilder().buildWorkflowSlcGroup(xml);
    	} catch (Exception e) {
    		// Any failure while building from the XML stops the save before the agent is called,
    		// and the builder's message is reported as the CCException.
    		throw CCException.create(e.getMessage(), e.getMessage());
		}
       this.setObjectDvg((String) values.get("visibilityGroups.visibilityGroup[0]"));
	  agent.createWorkflowSlcGroup(ccWorkflowSlcGroup);
	}

}
