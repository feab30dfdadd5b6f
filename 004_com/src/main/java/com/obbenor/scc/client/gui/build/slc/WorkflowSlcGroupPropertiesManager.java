package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.component.slc.XmlSlcWorkflowBuilder;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.VisibilityGroupsSubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.CCWorkflowSlcUtil;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

public class WorkflowSlcGroupPropertiesManager extends PropertiesPanelManager
{
    SubPanel[] allSubPanels;
    private CCWorkflowSlcGroup ccWorkflowSlcGroup;

    /** Creates a new instance of WorkflowSlcGroupPropertiesManager */
    public WorkflowSlcGroupPropertiesManager(CCDialog dialog, Map values)
    {
        super("updateWorkflowSlcGroup", dialog, values);
        setObjectDvg("????");
        // Removed again once the superclass constructor has run, so the map handed on never
        // carries the group object as an editable value.
        values.remove("WORKFLOW_SLC_GROUP");
    }

    protected void createSubPanels()
    {
        // The group is read before it is removed. The milestones sub-panel below and doSave both
        // work on this same object.
        ccWorkflowSlcGroup = (CCWorkflowSlcGroup)values.get("WORKFLOW_SLC_GROUP");
        values.remove("WORKFLOW_SLC_GROUP");

        addSubPanel(new WorkflowSlcGroupGeneralSubPanel(this));
        addSubPanel(new SchedulesSubPanel(this));
        addSubPanel(new VisibilityGroupsSubPanel(this));
        addSubPanel(new WorkflowSlcGroupParametersSubPanel(this));
        addSubPanel(new WorkflowMilestonesSubPanel(this, ccWorkflowSlcGroup));
            addSubPanel(new ConfirmSubPanel(this));
        allSubPanels = getSubPanels();

    }

    /**
     * Save the workflow SLC group by calling ControlCenterAgent.
     */
    public void doSave(Map values) throws CCException
    {

        HashMap attribs;
        // A HashMap is used as is, so attribs and values are then the same map. Any other Map is
        // copied first.
        if (values instanceof HashMap)
        {
            attribs = (HashMap)values;
        }
        else
        {
            attribs = new HashMap(values);
        }

        // get the control center agent
        ControlCenterProxy.getInstance();
        IControlCenterAgent agent = ControlCenterProxy.getAgent();

        // check if the old slc group was created using SimpleSlc.
        // if it was then keep the simpleSlc attribute in the ccWorkflowSlcGroup.
        // else remove the simpleSlc attribute if it exists
        if(!ccWorkflowSlcGroup.getBooleanAttribute("simpleSlc") ) {
        	ccWorkflowSlcGroup.removeAttribute("simpleSlc");
        	// Also dropped from values. Otherwise replaceAttributes below would put the attribute
        	// back on the group.
        	values.remove("simpleSlc");
        }

        // update the workflow slc group attributes based on the updated values provided by the various sub-panels
        ccWorkflowSlcGroup.replaceAttributes(values);

        // build the xml string from the attributes
        String xml = CCWorkflowSlcUtil.buildXML(ccWorkflowSlcGroup);
        
        // Building the group from the XML serves as a check. Any failure becomes a CCException
        // carrying the message twice, and the agent update below is skipped.
        try
        {
            XmlSlcWorkflowBuilder slcBuilder = new XmlSlcWorkflowBuilder();
            slcBuilder.buildWorkflowSlcGroup(xml);
        }
        catch(Exception e)
        {
            throw CCException.create(e.getMessage(), e.getMessage());
        }

        // setting up ObjectDvg
        setObjectDvg((String) attribs.get("visibilityGroups.visibilityGroup[0]"));

        // update the workflow slc group
        agent.updateWorkflowSlcGroup(ccWorkflowSlcGroup);
    }
}
