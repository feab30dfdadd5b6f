/*
 * Server group step for config object reports. Before showing stored values, it narrows the group
 * pick list to the user's groups that contain at least one node supporting the report's config
 * object type. The report type is mapped to an object type name through
 * CCReport.REPORT_TYPE_TO_OBJECT_TYPE, then to a type index through
 * ConfigObjectVersionSelectionSubPanel.OBJECT_NAME_TO_TYPE, and that index selects the valid
 * nodes.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;

public class ReportsServerGroupsSubPanel extends ServerGroupsSubPanel
{
    public ReportsServerGroupsSubPanel(PanelManager manager)
    {
        super(manager);
    }

    @Override
    public void setValues(Map values)
    {
        // The pick list is rebuilt before super.setValues, so the stored values are applied to the
        // narrowed list.
        setupServerGroups(values);
        super.setValues(values);

        String id = (String) values.get("reporttypevalue");
        String icon = (String) values.get("_type");
        setIconAndLabel(id, icon);
    }

    /**
     * Retains only server groups that support the selected config object type.
     */
    private void setupServerGroups(Map values)
    {
        FilterPickListPanel pickPanel = (FilterPickListPanel) panel.getComponentByName("serverGroups");
        if (pickPanel != null)
        {
            // The type is read from the manager's values, not from the map passed in.
            String reporttype = (String) manager.getValues().get("reporttype");
            String repType = CCReport.REPORT_TYPE_TO_OBJECT_TYPE.get(reporttype);
            int objectType = ConfigObjectVersionSelectionSubPanel.OBJECT_NAME_TO_TYPE.indexOf(repType);
            CCUser user = ControlCenterProxy.getInstance().getUser();
            // Only the current user's own server groups are candidates.
            String[] groups = user.getServerGroupIds();
            List serversThatSupportObjectType = cc.getValidNodesForConfigType(objectType);
            List<String> groupsIds = new ArrayList<String>();
            for (String group : groups)
            {
                // keep the group if any of its nodes supports the object type
                CCGroup ccGroup = cc.getGroup(group);
                CCNode[] nodes = ccGroup.getNodes();
                boolean addGroup = false;
                // The scan stops at the first supported node; a group with no nodes is dropped.
                for (int i = 0; i < nodes.length; i++)
                {
                    if (serversThatSupportObjectType.contains(nodes[i]))
                    {
                        addGroup = true;
                        break;
                    }
                }
                if (addGroup)
                {
                    groupsIds.add(ccGroup.getId());
                }

            }
            // The sorted ids go into both the source list and its filter. The chosen list is then
            // emptied, so earlier picks are cleared.
            Collections.sort(groupsIds, CCObject.compareById);
            String[] ids = groupsIds.toArray(new String[0]);
            pickPanel.reInitFList(ids);
            pickPanel.setFlistElements(ids);
            ((DefaultListModel) pickPanel.getTList().getModel()).clear();
        }
    }
}
