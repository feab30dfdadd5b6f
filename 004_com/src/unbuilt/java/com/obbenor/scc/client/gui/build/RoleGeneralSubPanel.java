/*
 * Edits a role's name and description. The name field is read-only under the properties manager
 * and limited to 50 characters, and the description to 255. In the wizard, validate refuses a name
 * already in the role list or equal to "All" in any case. The role map keeps the name under "id",
 * which setValues and getValues map to and from the roleId field.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class RoleGeneralSubPanel extends SubPanel {
	boolean changeListenerAdded = false;
	public RoleGeneralSubPanel(PanelManager manager) {
		super(manager, "general");
		addXmltags = new String[] { "roleId", "desc" };
	}

	public void init() {
		super.init();

		// Under the properties manager the name cannot be typed over; under any other manager it
		// stays editable.
		if (this.manager instanceof com.obbenor.scc.client.gui.build.PropertiesPanelManager) {
			Object obj = panel.getComponentByName("roleId");
			if (obj != null && obj instanceof javax.swing.JTextField) {
				JTextField tf = (JTextField) obj;
				tf.setEditable(false);
			}
		}
		
		// The size filters apply under every manager, unlike the read-only setting above.
		Object roleIdObj = panel.getComponentByName("roleId");
		if(roleIdObj != null && roleIdObj instanceof javax.swing.JTextField){
			JTextField name = (javax.swing.JTextField) roleIdObj;
			AbstractDocument doc = (AbstractDocument) name.getDocument();
			//limit the role name to 50 characters
			doc.setDocumentFilter(new DocumentSizeFilter(50));
		}		
		Object descObj = panel.getComponentByName("desc");
		if(descObj != null && descObj instanceof javax.swing.JTextField){
			JTextField desc = (javax.swing.JTextField) descObj;
			AbstractDocument doc = (AbstractDocument) desc.getDocument();
			//limit the role description to 255 characters
			doc.setDocumentFilter(new DocumentSizeFilter(255));
		}
		
	}
	
	public void validate(Map values) throws CCException {
		Validator validator = new Validator((HashMap) values);
		validator.checkRequired("roleId");
		if (this.manager instanceof com.obbenor.scc.client.gui.build.WizardPanelManager) {
			// Catch duplicate role names and the reserved name "All"
			if (cc.getRolesList().get((String) values.get("roleId")) != null|| ((String) values.get("roleId")).equalsIgnoreCase("All")) {
				CCException ccex = new CCException("msg.duplicateRoleName");
				ccex.setTagName("roleId");
				throw ccex;				
			} 
		}
	}	
	
	public void setValues(Map values) {
		// The field is filled from "id", while the label uses roleId; getValues copies roleId back
		// to id so both keys agree after an edit.
		setComponentValue("roleId", values.get("id"));
		setComponentValue("desc", values);
		if (this.manager instanceof com.obbenor.scc.client.gui.build.PropertiesPanelManager)
			setComponentValue("restricted", ""+values.containsKey("serverGroups"));
		String roleId = (String) values.get("roleId");
		setIconAndLabel(roleId, "");
	}

	public void getValues(Map values) {
		getComponentValue("roleId", values);
		values.put("id", values.get("roleId"));
		getComponentValue("desc", values);
	}
	
}
