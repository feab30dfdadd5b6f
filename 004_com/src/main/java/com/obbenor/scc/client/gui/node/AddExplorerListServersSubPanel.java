/*
 * Offers the user's "CD" servers for adding to the explorer list, and requires at least one to be
 * picked. `init` builds the pick list by leaving out SNMP nodes, nodes whose key is already in the
 * explorer list, and keys already accepted earlier in the same pass. IDs for which no node is
 * found are kept as plain ID strings. `setValues` sets the icon and the pick-list label, and
 * `getValues` blanks the two confirm entries after the parent has read its own values.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.ServersSubPanel;
import com.obbenor.scc.client.gui.util.ExplorerListUtil;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.Map;

public class AddExplorerListServersSubPanel extends ServersSubPanel {
	public AddExplorerListServersSubPanel(final PanelManager manager){
		super(manager);
		addXmltags = new String[]{"manageConfirmLabel", "manageConfirm"}; 
	}

	public void init(){
		super.init();
		//the server list leaves out SNMP servers and servers that are
		//already in the Explorer List
		Object pickObj = (PickListPanel)panel.getComponentByName("nodes");
		if(pickObj instanceof PickListPanel){
			PickListPanel pickList = (PickListPanel)pickObj;
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
         CCUser user = cc.getUser();
         String[] serverIds = user.getServerIds("CD");
         ArrayList filServers = new ArrayList();
         // Keys accepted so far in this pass, so two IDs with the same key are offered only once.
         ArrayList namePortServers = new ArrayList();
         
         if(serverIds != null){
         //check the agent explorer list
			CCObject[] expList = null;        
         try{
       	  CCOrderedList ordList = cc.getExplorerNodeList();
       	  if(ordList != null)
       		  expList = ordList.getObjectArray();
         }catch(Exception ex){
       	  // Without the explorer list no duplicate filtering is possible, so nothing is offered.
       	  ex.printStackTrace();
       	  // With an empty ID array the loop below adds nothing, and the pick list ends up empty.
       	  serverIds = new String[0];
         };
         
          for(int i = 0; i < serverIds.length; i++){
             CCNode ccNode = cc.getNode(serverIds[i]);
             if(ccNode != null){
             	CCNodeObject nodeObj = new CCNodeObject(ccNode);
             	Node node = nodeObj.getNode();
             	node.setType("E");
             	//check to see if it is an snmp node or if the node exists in the Explorer List
             	boolean snmpNode = ccNode.isSNMPNode();
             	// Both flags start true, so an SNMP node fails the add test without any list
             	// lookups.
             	boolean found = true;
             	boolean inList = true;

             	if(!snmpNode){
         				found = ExplorerListUtil.checkForExplorerDups(nodeObj.getKey(), expList);
         				inList = ExplorerListUtil.checkForListDups(nodeObj.getKey(), namePortServers);
             	}
             	
             	// For example, a non-SNMP node whose key is absent from the explorer list is added
             	// the first time; a later ID with the same key finds it in `namePortServers` and
             	// is skipped.
             	if(!snmpNode && !found && !inList){
             		filServers.add(ccNode);
             		namePortServers.add(nodeObj.getKey());
             	}
             }else{
             	// An ID with no node is still offered, as the bare ID string.
             	filServers.add(serverIds[i]);
             }
           }
          }
         
  		Object[] newFList = filServers.toArray(new Object[0]);

  		// If `serverIds` was null, this receives an empty array and clears the list.
  		pickList.reInitFList(newFList);
  		if(pickObj instanceof FilterPickListPanel){
  			((FilterPickListPanel)pickObj).setFlistElements(newFList);
  		}
		}
	}

    public void setValues(Map values){
    	super.setValues(values);
    	
		String catType = (String)values.get("cattype");
		if(catType != null){
			// As in the OS/400 panel, a "cattype" entry removes "id" from the caller's map, and
			// any type other than the two handled gives an empty icon label.
			values.remove("id");
			String icon = "";
			if(catType.equals("manserver")){
				icon = rf.getString("explorer.managed.label");
			}else if(catType.equals("unmanserver")){
				icon = rf.getString("explorer.unmanaged.label");
			}
			
			setIconAndLabel(icon, null);
		}
		
		Object pickObj = (PickListPanel)panel.getComponentByName("nodes");
		if(pickObj != null && pickObj instanceof PickListPanel){
			PickListPanel pickList = (PickListPanel)pickObj;
			pickList.setFListLabel(rf.getString("explorer.managedServers.label"));
		}

    }

    public void getValues(Map values){
    	super.getValues(values);
    	values.put("manageConfirm","");
    	values.put("manageConfirmLabel","");
    }
    
     public void validate(Map values) throws CCException{
     
    	// Both a missing and an empty selection of "nodes" are rejected.
    	String[] nodeIds = CCObject.getAttributeArray(values, "nodes", "node");
      if(nodeIds == null || (nodeIds != null && nodeIds.length == 0)){
  		CCException ex = new CCException("msg.noServerSelected","explorer.node");
  		throw ex;      
      } 
     }
}
