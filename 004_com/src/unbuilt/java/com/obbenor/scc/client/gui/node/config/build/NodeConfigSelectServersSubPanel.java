/*
 * Builds the candidate server list for a node config operation. On validation, it merges the
 * servers picked directly with the members of any chosen server groups into one "servers" array.
 * init starts from the nodes valid for the manager's type and, when that type is OS-limited,
 * narrows them by OS type. It then removes an ignored server and any servers already selected, and
 * loads the result, sorted by id, into the "config_nodes" pick list. validate applies the same OS
 * test to group members, so group members are filtered by the same rule as servers picked
 * directly.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeConfigSelectServersSubPanel extends SubPanel {

	/**
	 * Type codes whose server choices are limited by OS type. Both this panel and
	 * NodeConfigServerGroupsSubPanel test the manager's type against it, and the int type
	 * autoboxes to Integer for contains.
	 */
	public static List NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE = new ArrayList();
	
	static {
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(1));
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(2));
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(3));
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(7));
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(8));
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(4));
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(5));
	}
	
    public NodeConfigSelectServersSubPanel(PanelManager ctx) {
        super(ctx, "config_nodes");
        addXmltags =
            new String[] { "config_nodes" };
    }
    
    public void init() {
        super.init();
        // Names a server that must not be offered in the list.
        String ignoreServerId =(String)manager.getValues().get("_ignoreServerId");      
        List nodeList=cc.getValidNodesForConfigType(manager.getType());
        FilterPickListPanel picklist = (FilterPickListPanel)panel.getComponentByName("config_nodes");
        if ( this.NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.contains(manager.getType()) ) {
        	Set osTypes = new HashSet();
    
        	// With an ignored server, the OS filter comes from that server alone; for example, a
        	// Windows server limits the list to WINDOWS nodes. If the server is none of the three
        	// kinds, osTypes stays empty.
        	if(ignoreServerId != null) {
                CCNode ignoredServer = cc.getNode(ignoreServerId);
                if(ignoredServer.isWindows()) {
                	osTypes.add("WINDOWS");
                } else if(ignoredServer.isUnix()) {
                	osTypes.add("UNIX");
                } else if(ignoredServer.isZos()) {
                	osTypes.add("ZOS");
                }
                nodeList = NodeConfigUtils.getNodesByOsType(nodeList, osTypes);
                List<CCNode> selNodes = NodeConfigUtils.getCCNodes(manager.getValues());
                nodeList.removeAll(selNodes);
        	
        	} else {
        		// Without an ignored server, the OS types come from the wizard values.
        		osTypes = NodeConfigUtils.getOSTypes(manager.getValues(), manager.getType());
        		List<CCNode> selNodes = NodeConfigUtils.getCCNodes(manager.getValues());
                nodeList = NodeConfigUtils.getNodesByOsType(nodeList, osTypes);
                nodeList.removeAll(selNodes);
        	}
    		// This first load is replaced by the sorted list below.
    		picklist.setFlistElements(nodeList.toArray(new CCNode[0]));
    		picklist.reInitFList(nodeList.toArray(new CCNode[0]));
        } 
        if (picklist != null) {
            if(ignoreServerId != null) {
                    CCNode ignoredServer = cc.getNode(ignoreServerId);
                    // The ignored server itself survives the OS filtering, so it is removed here.
                    nodeList.remove(ignoredServer);
            }
            //remove any nodes that are already selected
            List<CCNode> selNodes = NodeConfigUtils.getCCNodes(manager.getValues());
            nodeList.removeAll(selNodes);
            CCNode[] nodes = (CCNode[])nodeList.toArray(new CCNode[0]);
            // Sorting by id gives the pick list a stable order.
            Arrays.sort(nodes, CCObject.compareById);
            picklist.setFlistElements(nodes);
            picklist.reInitFList(nodes);
        }
    }

    public void getValues(Map values) {
        getComponentValue("config_nodes", values);
    }

    public void setValues(Map values) {
        setComponentValue("config_nodes", values);
        // The label comes from the "name" value. For a delete wizard, it is replaced by the config
        // ids joined with commas, such as "a,b,c" for three ids, and passed through
        // getLimitedTitle.
        setIconAndLabel((String)values.get("name"), null);
        if(manager instanceof DeleteNodeConfigWizardPanelManager) {
        	String configIds[] = ((DeleteNodeConfigWizardPanelManager)manager).configIds;
            if(configIds != null) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < configIds.length; i++) {
                    sb.append(configIds[i]);
                    if (i < configIds.length - 1) {
                        sb.append(",");
                    }
                }
                setIconAndLabel(NodeConfigUtils.getLimitedTitle(sb.toString()), null);
            }
        }
    }

    public void validate(Map values) throws CCException {
        Validator validator = new Validator((HashMap)values);

        // combine servers with servers in any groups
        Object objects = values.get("config_nodes");
         // The set removes duplicates, so a server picked directly that also belongs to a chosen
         // group appears once; the order of the resulting array is unspecified.
         HashSet set = new HashSet();
        String[] serverIds = null;
        if (objects instanceof String[]) {
        	serverIds = (String[]) objects;
        }
        if (serverIds != null) {
            for (int i = 0; i < serverIds.length; i++) {
                set.add(serverIds[i]);
            }
        }
 
        String[] groups = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
        if ( groups != null ) {
        	Set<String> osTypes = NodeConfigUtils.getOSTypes(manager.getValues(), manager.getType());
        	boolean checkOs = NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.contains(manager.getType());
        	for (int i = 0; i < groups.length; i++) {
        		CCGroup group = cc.getGroup(groups[i]);
        		// Group ids that resolve to no group are skipped.
        		if ( group != null ) {
        			CCNode[] nodes  = group.getNodes();
        			for ( int j = 0; j < nodes.length; j++ ) {
        				if ( checkOs ) {
        					// When OS checking applies, a member is kept only if its system OS is
        					// in osTypes.
        					if ( osTypes.contains(nodes[j].getSystemOs()) ) {
        						set.add(nodes[j].getId());
        					}
        				}else {
        					set.add(nodes[j].getId());
        				}
        			}
        		}
        	}
        }

        String[] servers = (String[])set.toArray(new String[0]);
        // The required check runs on this merged array, so it sees both the servers picked
        // directly and the group members.
        values.put("servers", servers);

        // now do normal required fields check
        validator.checkRequiredArray("servers");
    }
}
