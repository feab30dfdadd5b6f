/*
 * Drives a three-step wizard that collects a workflow milestone and adds it to a workflow SLC
 * group already held in memory, without calling the server agent. createSubPanels builds the
 * general, parameters and schedule steps and keeps references to them. The constructor then hands
 * the group to the general step. onSave collects and validates the current step and all other
 * steps, then calls doSave to append the milestone. It closes the dialog only when all of that
 * succeeds.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCWorkflowMilestone;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

public class AddWorkflowMilestoneWizard extends WizardPanelManager {

  private static final Logger logger = Logger.Factory.getLogger(AddWorkflowMilestoneWizard.class);

	SubPanel [] allSubPanels;

	private CCWorkflowSlcGroup  ccWorkflowSlcGroup;
	private CCWorkflowMilestone ccWorkflowMilestone;

	Map properties;

	WorkflowMilestoneGeneralSubPanel   milestoneGeneralSubpanel;
	WorkflowMilestoneParametersPanel   milestoneParametersSubpanel;
	WorkflowMilestoneScheduleSubpanel  milestoneScheduleSubpanel;

	/**
	 * Constructor
	 * @param dialog
	 * @param attribsMap
	 * @param workflowSlcGroup
	 */
	public AddWorkflowMilestoneWizard(CCDialog dialog, Map attribsMap, CCWorkflowSlcGroup workflowSlcGroup) {
	    super("addWorkflowMilestone", dialog, attribsMap);
	    this.ccWorkflowSlcGroup    = workflowSlcGroup;
	    this.ccWorkflowMilestone   = new CCWorkflowMilestone(new HashMap());
	    // Needs milestoneGeneralSubpanel to have been assigned by createSubPanels before this
	    // point; otherwise this call throws a NullPointerException.
	    milestoneGeneralSubpanel.setCCWorkflowSlcGroup(workflowSlcGroup);
	}

	@Override
	protected void createSubPanels() {
		milestoneGeneralSubpanel  = new WorkflowMilestoneGeneralSubPanel(this);
		milestoneParametersSubpanel = new WorkflowMilestoneParametersPanel(this);
		milestoneScheduleSubpanel   = new WorkflowMilestoneScheduleSubpanel(this);

		addSubPanel(milestoneGeneralSubpanel);
		addSubPanel(milestoneParametersSubpanel);
		addSubPanel(milestoneScheduleSubpanel);
		allSubPanels = getSubPanels();
	}


    /**
     * @see com.obbenor.scc.client.gui.build.WizardPanelManager#
     *  onSave(java.awt.event.ActionEvent)
     */
   public void onSave(ActionEvent e) {
       try {
	  SubPanel currentPanel = getCurrentSubPanel();
	  if (currentPanel!=null){
	    // The open step's values are copied into the shared map before its validate runs, because
	    // validate reads that map.
	    currentPanel.getValues(values);
	    currentPanel.validate(values);
	  }
	  this.validateAll();
	  doSave(values);
	  // Reached only when validation and saving succeed, so on any error the dialog stays open
	  // with the message shown.
	  onClose(e);
       } catch (CCException ccex) {
	   showErrorMessage(ccex);
       } catch (Throwable t) { // catch any other exceptions during onSave
         // Any other failure is logged, printed and wrapped in a CCException carrying its message,
         // so the user sees it the same way as a validation error.
         logger.error(t);
         t.printStackTrace();
    	 showErrorMessage(new CCException(t.getMessage()));
       }
   }

  /**
   * Method doSave. Incorporate the new milestone into the workflow slc group.
   */
  public void doSave(Map attribsMap) throws CCException {

    HashMap values = (attribsMap instanceof HashMap) ? (HashMap)attribsMap : new HashMap(attribsMap);
    CCWorkflowMilestone workflowMilestone = new CCWorkflowMilestone(values);

    workflowMilestone.setAttributes(attribsMap);

    // The milestone lives only in the group object supplied to the constructor; nothing is sent to
    // the server here.
    ccWorkflowSlcGroup.addWorkflowMilestone(workflowMilestone);

  }
}
