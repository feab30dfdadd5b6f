/*
 * Server step for config object reports. It fills the node pick list with the nodes valid for the
 * report's config object type, sorted by id. Its validation requires at least one server group or
 * node when the manager's name starts with "reports".
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;

public class ReportsServersSubPanel extends ServersSubPanel
{
    public ReportsServersSubPanel(PanelManager manager)
    {
        super(manager);
    }

    @Override
    public void setValues(Map values)
    {
        // The pick list is rebuilt before super.setValues applies the stored selections.
        setupServers();
        super.setValues(values);

        String id = (String) values.get("reporttypevalue");
        String icon = (String) values.get("_type");
        setIconAndLabel(id, icon);
    }

    /**
     * Retains only nodes that support the selected config object type.
     */
    public void setupServers()
    {
        String reporttype = (String) manager.getValues().get("reporttype");
        String repType = CCReport.REPORT_TYPE_TO_OBJECT_TYPE.get(reporttype);
        int objectType = ConfigObjectVersionSelectionSubPanel.OBJECT_NAME_TO_TYPE.indexOf(repType);
        List nodeList = cc.getValidNodesForConfigType(objectType);
        // Collections.sort reorders the list returned by getValidNodesForConfigType in place.
        Collections.sort(nodeList, CCNode.compareById);
        // The panel must contain a "nodes" component, because the result is used without a null
        // check.
        FilterPickListPanel picklist = (FilterPickListPanel) panel.getComponentByName("nodes");
        picklist.setFlistElements(nodeList.toArray(new CCNode[0]));
        // The chosen list is cleared after this, so previous node picks start empty.
        picklist.reInitFList(nodeList.toArray(new CCNode[0]));
        ((DefaultListModel) picklist.getTList().getModel()).clear();
    }

    @Override
    public void validate(Map values) throws CCException
    {
        super.validate(values);
        // check server here
        Validator validator = new Validator((HashMap) values);
        validator.checkNodeIds("nodes", "node");
        boolean bMissingRequired = false;
        String managerName = manager.getName();
        ControlCenterProxy.getInstance().getUser();
        String[] groupIds = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
        String[] nodeIds = CCObject.getAttributeArray(values, "nodes", "node");

        // For example, a manager named "reports" with no groups and no nodes selected throws
        // msg.GroupOrNodeRequired tagged "nodes.node". One group or one node is enough to pass,
        // and managers with other names are never blocked here.
        if (groupIds.length == 0 && nodeIds.length == 0)
        {
            if (managerName.startsWith("reports"))
                bMissingRequired = true;
        }
        if (bMissingRequired)
        {
            CCException ex = new CCException("msg.GroupOrNodeRequired");
            ex.setTagName("nodes.node");
            throw ex;
        }
    }

}
