/*
 * Drives the update dialog for an SLC group. It builds the sub panels in a fixed order and, on
 * save, checks the collected values and sends them to the agent's updateSlaGroup. The sub panels
 * fill the values Map, and list entries are read back through CCObject.getAttributeArray. The
 * object's dvg is set from the first visibility group just before the agent call.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.RemoteNodesSubPanel;
import com.obbenor.scc.client.gui.build.ServerGroupsSubPanel;
import com.obbenor.scc.client.gui.build.ServersSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.VisibilityGroupsSubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCSlaGroup;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

public class SlcGroupPropertiesManager extends PropertiesPanelManager
{
    /**
     * Snapshot of the sub panels, taken at the end of createSubPanels.
     */
    SubPanel[]  allSubPanels;

    /**
     * This panel manager handles the following agent methods:
     *
     *      updateSlaGroup
     */
    public SlcGroupPropertiesManager(CCDialog dialog, Map values)
    {
        super("updateSlcGroup", dialog, values);

        // placeholder dvg until doSave sets the real one.
        setObjectDvg("????");
    }

    @Override
    protected void createSubPanels()
    {
        // The general step is built as Standard, so it has no concurrenceCount field.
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

        allSubPanels = getSubPanels();
    }

    @Override
    public void doSave(Map values)
        throws CCException
    {
        CCUser user = ControlCenterProxy.getInstance().getUser();

        String[] visibilityGroupIds = CCObject.getAttributeArray(values, "visibilityGroups", "visibilityGroup");
        String[] groupIds = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
        String[] nodeIds = CCObject.getAttributeArray(values, "nodes", "node");

        // A group needs at least one server group or node; the error points at the node list.
        if (groupIds.length == 0 && nodeIds.length == 0)
        {
            CCException ex = new CCException("msg.GroupOrNodeRequired");
            ex.setTagName("nodes.node");
            throw ex;
        }

        // Visibility groups are required only for DVG-restricted users.
        if (visibilityGroupIds.length == 0 && user.isDvgRestricted())
        {
            CCException ex = new CCException("msg.VisibilityGroupRequired");
            ex.setTagName("visibilityGroups.visibilityGroup");
            throw ex;
        }

        String[] processIds = CCObject.getAttributeArray(values, "processes", "process");
        String[] fileNames = CCObject.getAttributeArray(values, "fileNames", "fileName");

        // At least one process or file name is required; the error points at the file name list.
        if (processIds.length == 0 && fileNames.length == 0)
        {
            CCException ccex = new CCException("msg.procOrFileRequired");
            ccex.setTagName("fileNames.fileName");
            throw ccex;
        }

        // a HashMap can be passed directly to the group object.

        HashMap attribs = (values instanceof HashMap) ? (HashMap)values : new HashMap(values);
        IControlCenterAgent agent = ControlCenterProxy.getInstance().getAgent();
        // CCSlaGroup is built from the caller's Map itself when it is already a HashMap, otherwise
        // from a copy.
        CCSlaGroup group = new CCSlaGroup(attribs);

        // use the first visibility group as the object's dvg.

        setObjectDvg((String)attribs.get("visibilityGroups.visibilityGroup[0]"));
        // The dvg was set first from the flattened key visibilityGroups.visibilityGroup[0]. When
        // no visibility group was given, which only users without a DVG restriction get past, that
        // lookup yields null.
        agent.updateSlaGroup(group);
    }
}
