/*
 * Edits the visibility groups list of an object in a panel manager's editor. For new group
 * objects, setValues may prefill the first group from the selected set, then loads the list and
 * sets the tab's label and icon. Server managers and the delete-config wizard get special labels.
 * getValues reads the list back. validate checks the chosen groups and, for
 * visibility-group-restricted users editing group objects, requires at least one.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.build.DeleteNodeConfigWizardPanelManager;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

public class VisibilityGroupsSubPanel extends SubPanel {

   public VisibilityGroupsSubPanel(PanelManager mgr) {
      super(mgr, "visibilityGroups");
      addXmltags = new String[] {"visibilityGroups.visibilityGroup"}; 
   }
   
   public void setValues(Map values) {
   
      /**
        * If the panel is new and if the dvg is available in the selected
        *  dvg object, set this active dvg to the path visibilityGroups.visibilityGroup[0]
        * so that it will be added in visibility group tab automatically as default.
        */
       
       String mgrName = manager.getName();       
       // Only the three add-group managers prefill, and their names are compared
       // case-insensitively. The list is left as given when a first group already exists, or when
       // the selected set is absent or is "global".
       if(mgrName != null && (mgrName.equalsIgnoreCase("addSlcGroup") || mgrName.equalsIgnoreCase("addWildSlcGroup")
    		   || mgrName.equalsIgnoreCase("addWorkflowSlcGroup"))){
       	String slcDvg = (String)values.get("visibilityGroups.visibilityGroup[0]");
       	if(slcDvg == null){
       		String selectedSlcSet = (String)values.get("_selectedSlcSet");
       		if(selectedSlcSet != null && !selectedSlcSet.equalsIgnoreCase("global"))
       			values.put("visibilityGroups.visibilityGroup[0]", selectedSlcSet);
       	}
       }
    // Set visibility groups selected values   
   
      setComponentValue("visibilityGroups", "visibilityGroup", values);
   
      //Set labels and icons
      String managerName = manager.getName(); 
      String labelId = (String)values.get("id");
      String iconId = (String)values.get("_type");
      // Server managers label the tab with "serviceId" instead of "id"; these names are compared
      // case-sensitively.
      if(managerName.equals("addserver") || managerName.equals("updateServer")) {
         labelId = (String)values.get("serviceId");
      }
      setIconAndLabel(NodeConfigUtils.getLimitedTitle(labelId), iconId);
      //Determine if this is delete config node wizard panel
      if (manager instanceof DeleteNodeConfigWizardPanelManager) {
         String[] configIds = ((DeleteNodeConfigWizardPanelManager)manager).configIds;
         if (configIds != null) {
            StringBuffer sb = new StringBuffer();
            for (int i=0; i<configIds.length; i++) {
               sb.append(configIds[i]);
               if (i<configIds.length-1) {
                  sb.append(",");
               }
            }
            setIconAndLabel(NodeConfigUtils.getLimitedTitle(sb.toString()), null);
         }
      }
      
   }   
   
   public void getValues(Map values) {
   
      getComponentValue("visibilityGroups", "visibilityGroup", values); 
   
   }
   
   public void validate(Map values) throws CCException {
   
      // the validator works on the values map directly.
      //---------------------------------------------------
      Validator validator = 
               new Validator((HashMap)values);
      // The group checks run for every user and every manager, and the map must be a HashMap
      // because of the cast above.
      validator.checkVisibilityGroups("visibilityGroups", "visibilityGroup");
   
      CCUser user = ControlCenterProxy.getInstance().getUser();
      String managerName = manager.getName(); 
      // Restricted users must pick a group in the add and update forms of the three group kinds.
      // The names here are compared case-sensitively, unlike in setValues.
      if(user.isDvgRestricted()){
    	  if(managerName.equals("addSlcGroup") || managerName.equals("updateSlcGroup"))
    			  validator.checkRequiredArray("visibilityGroups", "visibilityGroup");
    	  if(managerName.equals("addWildSlcGroup") || managerName.equals("updateWildSlcGroup"))
    		  validator.checkRequiredArray("visibilityGroups", "visibilityGroup");
    	  if(managerName.equals("addWorkflowSlcGroup") || managerName.equals("updateWorkflowSlcGroup"))
    		  validator.checkRequiredArray("visibilityGroups", "visibilityGroup");
      }
   
   }

}
