/*
 * Manages the dialog that edits one milestone inside a workflow SLC group, which is passed in the
 * values map under WORKFLOW_SLC_GROUP. createSubPanels takes the group out of values, hands it to
 * the general panel for its duplicate check, and adds the general, parameters and schedule panels.
 * onSave gathers and validates the visible panel, validates all panels, replaces the milestone in
 * the group and closes the dialog. Any failure shows an error and leaves the dialog open.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCWorkflowMilestone;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

public class WorkflowMilestonePropertiesManager extends PropertiesPanelManager {

	private final static Logger logger =  Logger.Factory.getLogger	(WorkflowMilestonePropertiesManager.class);

	SubPanel[] allSubPanels;
	Map properties;
	WorkflowMilestoneGeneralSubPanel milestoneGeneralSubpanel;
	WorkflowMilestoneParametersPanel milestoneParametersSubpanel;
	WorkflowMilestoneScheduleSubpanel milestoneScheduleSubpanel;

	private CCWorkflowSlcGroup ccWorkflowSlcGroup;

	public WorkflowMilestonePropertiesManager(CCDialog dialog, Map values) {
		super("updateWorkflowMilestone", dialog, values);
		// strip out the work property group as its not wanted in the values
		values.remove("WORKFLOW_SLC_GROUP");
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.build.PropertiesPanelManager#createSubPanels()
	 */
	protected void createSubPanels() {

		// get the work property group and remove it from the values before processing
		ccWorkflowSlcGroup = (CCWorkflowSlcGroup) values.get("WORKFLOW_SLC_GROUP");
		// Removing the group keeps it out of the values that the panels read and that doSave turns
		// into milestone attributes.
		values.remove("WORKFLOW_SLC_GROUP");
		
		milestoneGeneralSubpanel = new WorkflowMilestoneGeneralSubPanel(this);
		milestoneParametersSubpanel = new WorkflowMilestoneParametersPanel(this);
		milestoneScheduleSubpanel = new WorkflowMilestoneScheduleSubpanel(this);
		
		milestoneGeneralSubpanel.setCCWorkflowSlcGroup(ccWorkflowSlcGroup);
		
		this.addSubPanel(milestoneGeneralSubpanel);
		this.addSubPanel(milestoneParametersSubpanel);
		this.addSubPanel(milestoneScheduleSubpanel);

		allSubPanels = getSubPanels();
	}

	public void onSave(ActionEvent e) {

		try {
			SubPanel p = getCurrentSubPanel();
			if (p != null) {
				// Values are pulled from the visible panel before it is validated, so its latest
				// edits are the ones checked and saved.
				p.getValues(values);
				p.validate(values);
			}
			this.validateAll();

			this.doSave(values);
			this.onClose(e);

		}
		catch(CCException ccex) {
			showErrorMessage(ccex);
		}
		catch(Throwable t) {
            // Unexpected failures are logged and then shown as a plain message built from the
            // throwable's text.
            logger.error(t);
            t.printStackTrace();
            showErrorMessage(new CCException(t.getMessage()));
        }
	}

	public void doSave(Map values) throws CCException {

		HashMap attributes = (values instanceof HashMap) ? (HashMap)values : new HashMap(values);
		CCWorkflowMilestone workflowMilestone = new CCWorkflowMilestone(attributes);
		workflowMilestone.setAttributes(values);
		
		// The edit is a replacement: the group's milestone with the same key is removed and the
		// new one added. Nothing here sends the group anywhere else.
		CCWorkflowMilestone milestoneToRemove = ccWorkflowSlcGroup.getMilestone(workflowMilestone.getKey());
		ccWorkflowSlcGroup.removeMilestone(milestoneToRemove);
		ccWorkflowSlcGroup.addWorkflowMilestone(workflowMilestone);
	}
}
