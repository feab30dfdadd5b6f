/*
 * Narrows the inherited server-group pick list so that, for config types in
 * NodeConfigSelectServersSubPanel's OS-limited list, only the current user's groups that hold at
 * least one node of the required OS types stay selectable. It runs after the parent's init and
 * takes the OS types from the manager's values and type.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.ServerGroupsSubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * @see ServerGroupsSubPanel
 */
public class NodeConfigServerGroupsSubPanel extends ServerGroupsSubPanel {

    public NodeConfigServerGroupsSubPanel(PanelManager ctx) {
    	super(ctx);
    }

	public void init() {
        super.init();
        // now trim down the user's selectable groups to those that
        // contain servers of the OS types for the current type
        FilterPickListPanel pickPanel = (FilterPickListPanel) panel.getComponentByName("serverGroups");
        // The trimming is skipped when the panel has no "serverGroups" component.
        if (pickPanel != null) {
            Set<String> osTypes = NodeConfigUtils.getOSTypes(manager.getValues(), manager.getType());
        	boolean checkOs = NodeConfigSelectServersSubPanel.NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.contains(manager.getType());
        	// Types outside the OS-limited list keep the parent's group list unchanged.
        	if ( checkOs ) {
        		CCUser user = ControlCenterProxy.getInstance().getUser();
        		String[] groups = user.getServerGroupIds();
        		List<String> serverIds = new ArrayList<String>();
        		for(String group: groups) {
        			CCGroup ccGroup = cc.getGroup(group);
        			List nodes = ccGroup.getNodesByOsType(osTypes);
        			// A group is kept only if some node matches; for example, a group with two
        			// Windows nodes is dropped when only UNIX is wanted.
        			if (nodes.size() >0) {
        				serverIds.add(ccGroup.getId());
        			}
        		}
        		String[] ids = serverIds.toArray(new String[0]);
        		// Both pick-list calls receive the same filtered id array.
        		pickPanel.reInitFList(ids);
        		pickPanel.setFlistElements(ids);
        	}
        }
	}
}
