/*
 * Builds the server-selection step of a node-configuration wizard. init fills the pick list with
 * candidate nodes for the manager's config type and removes nodes already selected. For config
 * types in the static list it also filters by operating system, and for type 10 by a Secure+
 * setting. getValues and setValues move "config_nodes" between the component and the shared values
 * map, and setValues also sets the panel label. validate merges the picked server ids with the
 * members of any named server groups into a "servers" array, which must not be empty.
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
	 * Membership is tested with contains, so entries must be Integer objects equal to the
	 * manager's config type.
	 */
	public static List NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE = new ArrayList();
	
	// Config types whose server list is limited by operating system
	static {
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(1));
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(2));
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(3));
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(7));
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(8));
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(4));
		NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.add(Integer.valueOf(5));
	}
	
    public NodeConfigSelectServersSubPanel(PanelManager manager) {
        super(manager, "config_nodes");
        addXmltags = new String[] {"config_nodes"};
    }
    
    public void init() {
    	super.init();
    	
    	// When this id is present, the OS filter comes from that one server's OS. Otherwise it
    	// comes from the OS types already recorded in the values.
    	String ignoreServerId = (String)manager.getValues().get("_ignoreServerId");
    	
    	List nodeList = cc.getValidNodesForConfigType(manager.getType());
		FilterPickListPanel picklist = (FilterPickListPanel) panel.getComponentByName("config_nodes");
		
		if (NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.contains(manager.getType())) {
			Set osTypes = new HashSet();
			if (ignoreServerId != null) {
				CCNode ignoredServer = cc.getNode(ignoreServerId);
				// At most one OS name is added, checked in the order Windows, Unix, z/OS.
				if (ignoredServer.isWindows()) {
					osTypes.add("WINDOWS");
				}
				else if (ignoredServer.isUnix()) {
					osTypes.add("UNIX");
				}
				else if (ignoredServer.isZos()) {
					osTypes.add("ZOS");
				}
				nodeList = NodeConfigUtils.getNodesByOsType(nodeList, osTypes);
				List selNodes = NodeConfigUtils.getCCNodes(manager.getValues());
				nodeList.removeAll(selNodes);
			}
			else {
				osTypes = NodeConfigUtils.getOSTypes(manager.getValues(), manager.getType());
				List selNodes = NodeConfigUtils.getCCNodes(manager.getValues());
				nodeList = NodeConfigUtils.getNodesByOsType(nodeList, osTypes);
				nodeList.removeAll(selNodes);
			}
			// For types other than 10, the final branch below sets the list again, sorted by id.
			picklist.setFlistElements((CCNode[]) nodeList.toArray( new CCNode[0] ));
	    	picklist.reInitFList((CCNode[]) nodeList.toArray( new CCNode[0] ));
		}
		
		// Type 10 is not in the OS-limited list, so it never passes through the OS filter above.
		// If nodeType is null or "A", the pick list keeps whatever super.init gave it.
		if(picklist != null && manager.getType() == 10){
			List selNodes = NodeConfigUtils.getCCNodes(manager.getValues());
			String nodeType = (String)manager.values.get("nodeType");
			
			if(nodeType != null && !nodeType.equals("A")){
				nodeList = NodeConfigUtils.getNodesBasedOnSecurePlusVersion(nodeList, (String)manager.values.get("isSecurePlusEnabledLevel4"));
				nodeList.removeAll(selNodes);	
				CCNode[] nodes = (CCNode[])nodeList.toArray(new CCNode[0]);
				// Unlike the other branches, this one also repopulates the panel before resetting
				// both lists.
				picklist.populatePanel(nodes);
				picklist.setFlistElements(nodes);
				picklist.reInitFList(nodes);
			}
			
		}else if(picklist != null){
			// Removing already-selected nodes keeps them from appearing on both sides of the pick
			// list.
			List selNodes = NodeConfigUtils.getCCNodes(manager.getValues());
			nodeList.removeAll(selNodes);

			CCNode[] nodes = (CCNode[])nodeList.toArray(new CCNode[0]);
			// Sorting by id gives a stable display order whatever order getValidNodesForConfigType
			// returned.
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
        // The label starts as the config name. A delete wizard overrides it below.
        String iconObject = (String)values.get("name"); 
        
        setIconAndLabel(iconObject, null);
        
        if (manager instanceof DeleteNodeConfigWizardPanelManager) {
        	String[] configIds = ((DeleteNodeConfigWizardPanelManager)manager).configIds;	
    		if(configIds!=null){	            
	    		
	    		//set the iconAndlabelName
	    		StringBuffer sb = new StringBuffer();
	    		// Joins the ids with commas, for example {"a","b","c"} becomes "a,b,c", before
	    		// getLimitedTitle shortens it.
	    		for (int i = 0; i < configIds.length; i++) {
					sb.append(configIds[i]);
					if (i<configIds.length-1) 
						sb.append(",");
				}
	    		setIconAndLabel(NodeConfigUtils.getLimitedTitle(sb.toString()), null);
    		}
        }
    }
    
    public void validate(Map values) throws CCException {
        // The cast requires the map to be a HashMap; any other Map implementation throws
        // ClassCastException.
        Validator validator = new Validator((HashMap)values);
        Object objects = values.get("config_nodes");
        HashSet set = new HashSet();
        String[] serverIds = null;
        
        // Only a String[] is read; a value of any other type adds no picked servers.
        if (objects instanceof String[]) {
        	serverIds = (String[])objects;
        }
        
        // The HashSet removes duplicates. For example, picking "s1" plus a group holding s1 and s2
        // yields the two ids s1 and s2, in no set order.
        if (serverIds!=null) {
	        for (int i = 0; i < serverIds.length; i++) {
	        	set.add(serverIds[i]);	
			}
        }
        // Include the servers in each server group
        String[] groups = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
        if (groups != null)
        {
        	Set osTypes = NodeConfigUtils.getOSTypes(manager.getValues(), manager.getType());
        	// A group member reporting "OS390" is treated as matching a "ZOS" selection.
        	if (osTypes.contains("ZOS")) {
        		osTypes.add("OS390");
        	}
        	// For types outside the OS-limited list, every group member is added regardless of its
        	// OS.
        	boolean checkOs = NODE_CONFIG_TYPE_LIMIT_BY_OS_TYPE.contains(manager.getType());
        	for (int i = 0; i < groups.length; i++)
            {
                CCGroup group = cc.getGroup(groups[i]);
                // Group names that no longer resolve to a group are skipped silently.
                if (group != null) {
	                CCNode[] nodes  = group.getNodes();
	                for (int j = 0; j < nodes.length; j++)
	                {
	                	if (checkOs && !osTypes.contains(nodes[j].getSystemOs())) {
	                		continue;
	                	}
	                    set.add(nodes[j].getId());
	                }
                }
            }
        }
        serverIds = (String[])set.toArray(new String[0]);
        
        // The merged ids are stored under "servers", which later sub-panels read. The required
        // check then fails when neither picks nor groups contributed a server.
        values.put("servers", serverIds);
        validator.checkRequiredArray("servers" );
    }
}
