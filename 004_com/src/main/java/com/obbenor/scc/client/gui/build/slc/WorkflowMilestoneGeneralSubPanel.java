/*
 * Provides the general tab of a workflow milestone: id and description fields, which init caps at
 * 50 and 255 characters with document filters. setValues fills the fields and locks the id when
 * the manager's name starts with update, and getValues copies id, desc and enabled back. When the
 * manager is addWorkflowMilestone, validate needs setCCWorkflowSlcGroup to have been called first,
 * because it asks that group whether the id is already taken.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class WorkflowMilestoneGeneralSubPanel extends SubPanel  {

	private CCWorkflowSlcGroup ccWorkflowSlcGroup;
	
	/**
	 * The owning group supplies the duplicate-name check in validate; the properties manager sets
	 * it while building its panels.
	 */
	public void setCCWorkflowSlcGroup(CCWorkflowSlcGroup macg) {
		ccWorkflowSlcGroup = macg;
	}
	
    public WorkflowMilestoneGeneralSubPanel(PanelManager manager) {
        super(manager, "general");
        addXmltags = new String[] { "id", "desc" };
    }

    public void init() {
    	
        super.init();
        manager.getValues();
        Object on = panel.getComponentByName("id");
        if (on instanceof JTextField ) {
            JTextField name = (JTextField) on;
            ((AbstractDocument)name.getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
        }
         on = panel.getComponentByName("desc");
        if (on instanceof JTextField ) {
            JTextField name = (JTextField) on;
            ((AbstractDocument)name.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
        }
    }

    public void setValues(Map values) {
        
        setComponentValue("id",     values);
        setComponentValue("desc",   values);
        
        // An update-mode manager makes the id read-only, while an add-mode manager leaves it
        // editable.
        if (manager.getName().startsWith("update")) {
        	JTextField text = (JTextField)getComponentByName("id");
            text.setEditable(false);
        }
        String labelId = (String)values.get("id");
        String iconId = (String)values.get("_type");
        setIconAndLabel(labelId, iconId);
    }


    public void getValues(Map values) {
        getComponentValue("id", values);
        getComponentValue("desc", values);
        getComponentValue("enabled", values);
    }

    public void validate(Map values) throws CCException  {
    	
       // The cast requires the caller to pass a HashMap.
       Validator v = new Validator((HashMap)values);
       
       	v.checkRequired("id");
        v.checkName    ("id");

        String name = manager.getName();
        if (name.equals("addWorkflowMilestone")) {
        	
        	ControlCenterProxy.getInstance();
        	// The id is read through the manager, not from the values map passed in.
        	String workflowMilestoneId = manager.getValue("id");
        	
            if (ccWorkflowSlcGroup.doesMilestoneExist(workflowMilestoneId)) {    
                CCException ccex = new CCException("msg.duplicateWorkflowMilestoneName", workflowMilestoneId);
                ccex.setTagName("id");
                throw ccex;
            }           
        }

        v.checkDescription("desc");
    }

}
