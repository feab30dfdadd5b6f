/*
 * Edits a role's ID and description, making the ID read-only in properties mode and capping
 * lengths at 50 and 255 characters. In wizard mode, validate rejects duplicate role IDs and the
 * reserved name "All". When editing an existing CCRole, it asks for confirmation before an admin
 * role loses admin rights or a workspace permission set to "true" is dropped. A declined prompt
 * sets "_nosave" in the values and returns early.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCRole;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * @see SubPanel
 */
public class RoleGeneralSubPanel extends SubPanel {

	boolean changeListenerAdded = false;
	/**
	 * Keeps the manager so validate can compare against its originalObject role.
	 */
	PanelManager callerManager;
	
  public RoleGeneralSubPanel(PanelManager manager) {
    super(manager,"general");
    addXmltags = new String[] { "roleId", "desc" };
    callerManager = manager;
  }

  public void init() {
    super.init();

    if (manager instanceof PropertiesPanelManager) {
      Object roleIdComp = panel.getComponentByName("roleId");
      if (roleIdComp != null && roleIdComp instanceof JTextField) {
        ((JTextField)roleIdComp).setEditable(false);
      }
    }
    
	Object on = panel.getComponentByName("roleId");
	if (on instanceof JTextField) {
		JTextField name = (JTextField) on;
		((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
	}
    
	Object od = panel.getComponentByName("desc");
	if (od instanceof JTextField) {
		JTextField desc = (JTextField) od;
		((AbstractDocument) desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
	}
  }

  public void validate (Map values) throws CCException {
    Validator validator = new Validator((HashMap)values);
    validator.checkRequired("roleId");
    
    if (manager instanceof WizardPanelManager) {
      // "All" is refused in any letter case, while the roles-list lookup uses the exact ID.
      if (cc.getRolesList().get((String)values.get("roleId")) != null || ((String)values.get("roleId")).equalsIgnoreCase("All") ) {
        CCException ccex = new CCException("msg.duplicateRoleName");
        ccex.setTagName("roleId");
        throw ccex;
      }
    }
    // When "_nosave" is already present, all confirmation prompts are skipped.
    if (values.get("_nosave") == null) {
    	CCRole newRole = new CCRole(values);
    	if (callerManager != null && callerManager.originalObject != null && callerManager.originalObject instanceof CCRole) {
    		boolean originalAdmin = ((CCRole) callerManager.originalObject).isRoleAdmin();
    		if (originalAdmin == true) {
        		boolean newAdmin = newRole.isRoleAdmin();
        		if (newAdmin == false) {
        	        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.downgradeAdminRole", 2);
        	        msg.setMessage("msg.downgradeAdminRole.text");
        	        int buttonPressed = msg.show();
        	        // Button 0 continues. Any other button marks the save as cancelled and stops
        	        // before the workspace prompts.
        	        if (buttonPressed != 0) {
        	        	values.put("_nosave", "true");
        	        	return;
        	        }
        	        values.remove("_nosave");	        	
        		}
        	}
    		
    		String origIndividualWSPermVal = ((CCRole) callerManager.originalObject).getAttribute("workspace_individual");
    		String origGroupWSPermVal = ((CCRole) callerManager.originalObject).getAttribute("workspace_group");
    		String newIndividualWSPermVal = newRole.getAttribute("workspace_individual");
    		String newGroupWSPermVal = newRole.getAttribute("workspace_group");
    		
    		/*
    		 * If the new role may administer workspaces, there is no need to check
    		 * the workspace permissions.
    		 */
    		((CCRole) callerManager.originalObject).getAttribute("workspace_administer");
    		// A missing workspace_administer value on the new role counts as not
    		// administering workspaces.
    		String newAdminWSPermVal = newRole.getAttribute("workspace_administer");
    		// A new role that administers workspaces skips both workspace prompts, even if
    		// individual or group permissions were removed.
    		if ("true".equals(newAdminWSPermVal)) return;
    		
    		// Prompts only when the original value was "true" and the new value differs, including
    		// when it is missing.
    		if (origIndividualWSPermVal != null && !origIndividualWSPermVal.equals(newIndividualWSPermVal) &&
    			origIndividualWSPermVal.equals("true")) {
    	        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.deletePersonalWS", 2);
    	        msg.setMessage("msg.deletePersonalWS.text");
    	        int buttonPressed = msg.show();
    	        if (buttonPressed != 0) {
    	        	values.put("_nosave", "true");
    	        	return;
    	        }
    	        values.remove("_nosave");	        	
    		}
    		if (origGroupWSPermVal != null && !origGroupWSPermVal.equals(newGroupWSPermVal) &&
    		    origGroupWSPermVal.equals("true")) {
    			CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.deleteGroupWS", 2);
    			msg.setMessage("msg.deleteGroupWS.text");
    		    int buttonPressed = msg.show();
    		    if (buttonPressed != 0) {
      	        	values.put("_nosave", "true");
      	        	return;
      	        }
    		    values.remove("_nosave");	        	
        	}

    	}
    }
  }

  public void setValues(Map values) {
    setComponentValue("roleId", values.get("id"));
    setComponentValue("desc", values);
    if (manager instanceof PropertiesPanelManager) {
      // The restricted field shows "true" or "false" depending only on whether a serverGroups key
      // exists.
      setComponentValue("restricted",  "" + values.containsKey("serverGroups"));
    }

    // set the wizard title to the selected object
    String roleId = (String) values.get("roleId");
    setIconAndLabel(roleId, "");
  }

  public void getValues(Map values) {
    getComponentValue("roleId", values);
    // roleId is mirrored into "id", the key setValues reads the ID from.
    values.put("id", values.get("roleId"));
    getComponentValue("desc", values);
  }
}
