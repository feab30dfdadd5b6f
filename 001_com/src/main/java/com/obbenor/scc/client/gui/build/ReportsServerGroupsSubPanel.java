/*
 * Fills the "serverGroups" pick list with the user's server groups that hold at least one node
 * suited to the wizard's report type, then lets the inherited setValues run. The report type
 * decides the test. For versions, configchangesaudit and cdConfigChanges, a group qualifies if any
 * of its nodes has type number "1". For other types, a group qualifies if any of its nodes is in
 * cc.getValidNodesForConfigType for that type. The qualifying ids are sorted, handed to the
 * picker, and its TList model is cleared.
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

public class ReportsServerGroupsSubPanel extends ServerGroupsSubPanel {

		
    public ReportsServerGroupsSubPanel(PanelManager manager) {
		super(manager);
    }
    
    @Override
    public void setValues(Map values) {
        // The group list is rebuilt first, so the inherited setValues then works on the fresh
        // picker contents.
        setupServerGroups(values);
        super.setValues(values);
        
        // The label comes from "reporttypevalue", not from "id" as in the settings step.
        String id   = (String)values.get("reporttypevalue");
        String icon = (String)values.get("_type");
        setIconAndLabel(id, icon);
    }
    
    private void setupServerGroups(Map values)
    {
        //set groups
	FilterPickListPanel pickPanel = (FilterPickListPanel)panel.getComponentByName("serverGroups");      
	List serversThatSupportObjectType = new ArrayList();
	List<String> groupsIds = new ArrayList();
	if(pickPanel != null)
	{			
	    // Read from the manager's values, not from the argument map; it must be non-null, because
	    // equals is called on it below.
	    String reporttype = (String)manager.getValues().get("reporttype");
            String repType = CCReport.REPORT_TYPE_TO_OBJECT_TYPE.get(reporttype);
	    // The position of the object name in OBJECT_NAME_TO_TYPE serves as the numeric object
	    // type; indexOf gives -1 when the name is absent.
	    int objectType = ConfigObjectVersionSelectionSubPanel.OBJECT_NAME_TO_TYPE.indexOf(repType);
					
	    CCUser user = ControlCenterProxy.getInstance().getUser();
	    String[] groups = user.getServerGroupIds();      
        
	    // These three report types skip the config-type lookup and qualify groups by node type
	    // number alone.
	    if (reporttype.equals("versions") || reporttype.equals("configchangesaudit") || reporttype.equals("cdConfigChanges") )
	    {
		for (String group : groups) {   
		    CCGroup ccGroup = cc.getGroup(group);
            CCNode[] nodes = ccGroup.getNodes();
            boolean addGroup = false;
            for (int i = 0;i < nodes.length;i++) {
                if (nodes[i].getTypeNumber().equals("1")) {
                    addGroup = true;
                }
            }
            if (addGroup) {
                groupsIds.add(ccGroup.getId());
            }
		}
	    } else {				
		// Membership below relies on CCNode equality between these nodes and each group's nodes.
		serversThatSupportObjectType = cc.getValidNodesForConfigType(objectType);
		for (String group : groups) {   
		    CCGroup ccGroup = cc.getGroup(group);
		    CCNode[] nodes = ccGroup.getNodes();
		    boolean addGroup = false;
		    for(int i = 0; i < nodes.length; i++){
			if(serversThatSupportObjectType.contains(nodes[i])){
			    addGroup = true;		
			    break;
			}
		    }
		    if(addGroup){
			groupsIds.add(ccGroup.getId());
		    }
		}
	    }
			
	//groups that user has permission to and have suitable servers, now set them in the groups panel
		
	    Collections.sort(groupsIds, CCObject.compareById);
		// The same sorted ids feed both picker calls, so the two stay in step.
		String[] ids = groupsIds.toArray(new String[0]);
		pickPanel.reInitFList(ids);  
		pickPanel.setFlistElements(ids);    
		((DefaultListModel)pickPanel.getTList().getModel()).clear();
	}
    }     
}
