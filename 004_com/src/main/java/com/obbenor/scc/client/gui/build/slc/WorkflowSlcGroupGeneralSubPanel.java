/*
 * Edits the general attributes of a workflow SLC group by copying seven tags (id, desc, enabled,
 * missingEvent, suppressMilestoneMessages, monitorToleranceStart, monitorToleranceEnd) between the
 * value map and the components of the same names. init puts "true" defaults for enabled and
 * missingEvent into the manager's map and attaches DocumentSizeFilter to the id and desc text
 * fields. setValues fills the components, and makes the id read-only for update managers. validate
 * requires a well-formed id and rejects one already used by an SLC group or wildcard group, and,
 * when adding, by a workflow SLC group.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * Class for main general panel.
 * 
 */
public class WorkflowSlcGroupGeneralSubPanel extends SubPanel
{

	/**
	 * Constructor.
	 */
	public WorkflowSlcGroupGeneralSubPanel(PanelManager manager)
	{
		super(manager, "general");
		// The same seven tags that setValues and getValues copy.
		addXmltags = new String[] {"id", "desc", "enabled", "missingEvent", "suppressMilestoneMessages", "monitorToleranceStart", "monitorToleranceEnd" };
	}

	/**
	 * Initialize panel extended.
	 * 
	 * @see SubPanel#init()
	 */
	public void init()
	{
		super.init();
		
		// Defaults go into the map returned by manager.getValues(); any value already present,
		// including "false", is kept.
		Map values = manager.getValues();
		String enabledFlag = (String) values.get("enabled");
		if (enabledFlag == null)
		{
			values.put("enabled", "true");
		}
		
		// Default missingEvent to true when not set.
		String missingEvent = (String) values.get("missingEvent");
		if (missingEvent == null)
		{
			values.put("missingEvent", "true");
		}
		
		// DocumentSizeFilter is given 50 for id and 255 for desc, and only when the component is a
		// JTextField; any other or missing component is left without a filter.
		Object idComponent = panel.getComponentByName("id");
        if (idComponent instanceof JTextField)
        {
		    JTextField idField = (JTextField) idComponent;
		    ((AbstractDocument) idField.getDocument()).setDocumentFilter(new DocumentSizeFilter(50)); 
        }
        
        Object descComponent = panel.getComponentByName("desc");
        if (descComponent instanceof JTextField)
        {
		    JTextField descField = (JTextField) descComponent;
		    ((AbstractDocument) descField.getDocument()).setDocumentFilter(new DocumentSizeFilter(255)); 
        }
		
	}

	/**
	 * SetValues implementation
	 *
	 * @see SubPanel#setValues(Map)
	 */
	public void setValues(Map values)
	{
		setComponentValue("id", values);
		setComponentValue("desc", values);
		setComponentValue("enabled", values);
		setComponentValue("missingEvent", values);
		setComponentValue("suppressMilestoneMessages", values);
		setComponentValue("monitorToleranceStart", values);
		setComponentValue("monitorToleranceEnd", values);
		
		// For a manager named, for example, "updateWorkflowSlcGroup", the id field becomes
		// read-only.
		if (manager.getName().startsWith("update"))
		{
			JTextField text = (JTextField) getComponentByName("id");
			text.setEditable(false);
		}
		
		String labelId = (String)values.get("id");
		String iconId = (String)values.get("_type");
		setIconAndLabel(labelId, iconId);
	}

	/**
	 * getValues implementation
	 *
	 * @see	SubPanel#getValues(Map)
	 */
	public void getValues(Map values)
	{
		getComponentValue("id", values);
		getComponentValue("desc", values);
		getComponentValue("enabled", values);
		getComponentValue("missingEvent", values);
		getComponentValue("suppressMilestoneMessages", values);
		getComponentValue("monitorToleranceStart", values);
		getComponentValue("monitorToleranceEnd", values);
	}

	/**
	 * Validation support extended.
	 *
	 * @see SubPanel#validate(Map)
	 */
	public void validate(Map values) throws CCException
	{
		// The map is cast to HashMap, so a caller passing any other Map type gets a
		// ClassCastException here.
		Validator validator = new Validator((HashMap) values);
		
		validator.checkRequired("id");
		validator.checkName("id");
		// Reject a duplicate workflow SLC group name when adding.
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String managerName = manager.getName();
		// The workflow SLC group duplicate check runs only for the add manager, and it reads the
		// id through manager.getValue rather than from values.
		if (managerName.equals("addWorkflowSlcGroup"))
		{
			String workflowSlcGroupId = manager.getValue("id");
			if (cc.getWorkflowSlcGroup(workflowSlcGroupId) != null)
			{
				CCException ccex = new CCException("msg.duplicateWorkflowSlcGroupName", workflowSlcGroupId);
				ccex.setTagName("id");
				throw ccex;
			}
		}
		validator.checkDescription("desc");
		
		// Reject a name already used by an SLC group or wildcard group.
		String id = (String) values.get("id");
		// These checks run for add and update alike. Each throws msg.duplicateSlcGroupName with
		// its tag set to "id", which points the error at the id field.
		if (cc.getSlaGroup(id) != null)
		{
			CCException ccex = new CCException("msg.duplicateSlcGroupName", id);
	    	ccex.setTagName("id");
			throw ccex;
		}

		if (cc.getSlaWildCardGroup(id) != null)
		{
			CCException ccex = new CCException("msg.duplicateSlcGroupName", id);
	    	ccex.setTagName("id");
			throw ccex;
		}

	}
}
