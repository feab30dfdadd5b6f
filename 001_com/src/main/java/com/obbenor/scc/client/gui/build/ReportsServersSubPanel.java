/*
 * Fills the "nodes" pick list with nodes suited to the wizard's report type, and checks that the
 * report targets something. For versions, configchangesaudit and cdConfigChanges it lists every
 * node of type "CD"; for other types it lists cc.getValidNodesForConfigType for the type's index
 * in OBJECT_NAME_TO_TYPE. In both cases the nodes are sorted by id. Validation runs the inherited
 * checks and then the node-id check. Under a manager whose name starts with "reports", it then
 * requires at least one server group or node.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;

public class ReportsServersSubPanel extends ServersSubPanel {

    public ReportsServersSubPanel(PanelManager manager) {
	super(manager);
    }

    public void setValues(Map values) {
        // The list is rebuilt before the inherited setValues, so that call sees the current report
        // type's nodes.
        setupServers();
        super.setValues(values);
        String id   = (String)values.get("reporttypevalue");
        String icon = (String)values.get("_type");
        setIconAndLabel(id, icon);
    }

    public void setupServers(){
    	
    	List nodeList = new ArrayList();
    	// Taken from the manager's values; it must be non-null, since equals is called on it.
    	String reporttype = (String)manager.getValues().get("reporttype");
        String repType = CCReport.REPORT_TYPE_TO_OBJECT_TYPE.get(reporttype);
		int objectType = ConfigObjectVersionSelectionSubPanel.OBJECT_NAME_TO_TYPE.indexOf(repType);
		    	
    	if (reporttype.equals("versions") || reporttype.equals("configchangesaudit") || reporttype.equals("cdConfigChanges") ){
			CCNode[] nodes = cc.getNodesByType("CD");
			// Arrays.asList is fixed-size but sortable, so the in-place sort below still works.
			nodeList = Arrays.asList(nodes);
	 	}else{
	 		nodeList = cc.getValidNodesForConfigType(objectType);
	 	}
    	// Id order keeps the pick list stable across rebuilds.
    	Collections.sort(nodeList, CCNode.compareById);
	       	        		        	        	
    	FilterPickListPanel picklist = (FilterPickListPanel)(this.panel.getComponentByName("nodes"));
        picklist.setFlistElements(nodeList.toArray(new CCNode[0]));
    	picklist.reInitFList(nodeList.toArray(new CCNode[0]));
		((DefaultListModel)picklist.getTList().getModel()).clear();
   }

    public void validate(Map values) throws CCException
    {
    	super.validate(values);
    	    Validator validator = new Validator((HashMap)values);
    	    // Node ids are checked before the emptiness rule, so a malformed id fails first.
    	    validator.checkNodeIds("nodes", ("node"));

        boolean bMissingRequired = false;
        String managerName = manager.getName();
        ControlCenterProxy.getInstance().getUser();
        // Groups and nodes are read as arrays from the values map. With a manager named
        // "reports…", zero groups and zero nodes throws msg.GroupOrNodeRequired, while one group
        // and no nodes passes.
        String[] groupIds = CCObject.getAttributeArray(values,
                                                       "serverGroups",
                                                       "serverGroup");
        String[] nodeIds = CCObject.getAttributeArray(values,
                                                      "nodes",
                                                      "node");
    	// Managers whose name does not start with "reports" accept a report with no targets.
    	if(groupIds.length == 0 && nodeIds.length == 0  && managerName.startsWith("reports"))
    	{
    	    bMissingRequired = true;
    	}
        // Throw exception if warranted.
    	if(bMissingRequired) 
    	{
    	    CCException ex = new CCException("msg.GroupOrNodeRequired");
    	    // The tag name points the error at the node list.
    	    ex.setTagName("nodes.node");
    	    throw ex;    	 
    	}
    }
}
