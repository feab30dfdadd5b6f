/*
 * Edits the six milestone schedule fields of a workflow SLC wizard and validates them with
 * Validator. init() first pushes the manager's values through each sub panel before the first
 * confirm panel. The same keys are copied in and out of the shared values map.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

@SuppressWarnings("serial")
public class WorkflowMilestoneScheduleSubpanel extends SubPanel
{
	private static final Logger logger = Logger.Factory.getLogger(WorkflowMilestoneScheduleSubpanel.class);

	public WorkflowMilestoneScheduleSubpanel(PanelManager manager) {
		super(manager, "scheduleANDconfirm");
		this.addXmltags = new String[0];
	}
	
	/**
	 * Pushes the manager's values through every sub panel that comes
	 * before the confirm panel.
	 */
	public void init() {
		super.init();
		
		SubPanel[] currentPanels = manager.getSubPanels();
		SubPanel sPanel;
		Map values;
		//assuming this subpanels are together at the front
		for (int i = 0; !(sPanel=currentPanels[i]).isConfirm(); i++) {
			values = manager.getValues();
			sPanel.setValues(values);
			sPanel.getValues(values);
		}
	}	
	
	/**
	 * Loads the six schedule keys into their components, then sets the header icon and label from
	 * the "id" and "_type" entries.
	 */
	public void setValues(Map values) {
		setComponentValue("dMin", values);
		setComponentValue("dMax", values);
		setComponentValue("nsrStart", values);
		setComponentValue("nsrEnd", values);
		setComponentValue("nerStart", values);
		setComponentValue("nerEnd", values);

		String serviceId = (String)values.get("id");
		String type = (String)values.get("_type");
		
		setIconAndLabel( serviceId, type );
	}
	
	/**
	 * Writes back exactly the six keys that setValues reads, so a set/get round trip leaves the
	 * map's schedule entries in step with the components.
	 */
	public void getValues(Map values) {
		getComponentValue("dMin", values);
		getComponentValue("dMax", values);
		getComponentValue("nsrStart", values);
		getComponentValue("nsrEnd", values);
		getComponentValue("nerStart", values);
		getComponentValue("nerEnd", values);
	}
	
	public void validate(Map values) throws CCException {
		// The map must be a HashMap; any other Map fails at this cast, before the try block.
		Validator validator = new Validator((HashMap)values);
		try {
			validator.checkWorkflowMilestoneSchedules();
		} catch (CCException e) {
			throw e;
		} catch (java.lang.Throwable ex) {
			ex.printStackTrace();
			logger.error(ex);
			throw  new CCException(ex.toString());
		}
	}
	
	
	public void setReadOnly() {
		CCJPanel panel = getPanel();
		panel.setReadOnly();
		
		// Cancel and help stay usable on a read only panel.
		JButton button = manager.getButton("cancel");
		// Either button may be absent from the manager, so both lookups are null checked.
		if (button != null) {
			button.setEnabled(true);
		}
		
		button = manager.getButton("help");
		if (button != null) {
			button.setEnabled(true);
		}			
	}
}
