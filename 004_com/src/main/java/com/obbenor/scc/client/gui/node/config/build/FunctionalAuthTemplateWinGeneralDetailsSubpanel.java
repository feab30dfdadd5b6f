/*
 * First page of the Windows functional authority template wizard; it copies the template name
 * (userid) and the admin choice between the controls and the values map. getValues also writes an
 * "_admin" flag, "Yes" or "No", derived from the admin radio. setValues makes userid read-only in
 * edit mode. validate checks the name, copies it into "_templateName" and rejects a name that an
 * existing template already uses, unless that template is being edited.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Map;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class FunctionalAuthTemplateWinGeneralDetailsSubpanel extends SubPanel {
		
	/**
	 * Read as plain component values; "admin" is read again afterwards as a radio group, and that
	 * radio read sets its final value.
	 */
	private String[] xmltags;		
	private boolean isUser = false;	
	JRadioButton typeUser = null;
	
	public FunctionalAuthTemplateWinGeneralDetailsSubpanel(PanelManager manager) {
		super(manager, "templatewingendetails");	
		// Same fields as xmltags, but the admin entry is "_admin", the Yes/No flag that getValues
		// derives.
		addXmltags = new String[] {"userid", "_admin"};
		xmltags = new String[] {"userid", "admin"};
	}
	
	private void setDefaultsForAdmin() {
		AddFunctionalAuthWizard.setDefaultValuesForWinAdmin(manager.getValues());
	}
	
	private void setDefaultsForUser() {
	}
	
	public void init() {
		super.init();
		typeUser = (JRadioButton)panel.getComponentByName("type_User");
		JRadioButton adminYes = (JRadioButton)panel.getComponentByName("admin_Y");
		JRadioButton adminNo = (JRadioButton)panel.getComponentByName("admin_N");
		String userId = (String)manager.getValues().get("userid");
	}	
	
	public void getValues(Map values) {
		for (String col : xmltags) {			
			getComponentValue(col, values);			
		}
		
		getRadioButton("admin", values);
		
		// "Y" maps to "Yes" and any other value, such as "N", maps to "No"; the admin entry must
		// be non-null at this point.
		if(values.get("admin").equals("Y"))
			values.put("_admin", "Yes");
		else 
			values.put("_admin", "No");
	}

	public void setValues(Map values) {
		for (String col : xmltags) {
			setComponentValueNullSafe(col, values);	
		}
		setRadioButton("admin", values.get("admin"));
		
		if (manager.getValues().get("_crudMode")!=null) { // safer
			// The manager stores _crudMode as an Integer; mode 1 is treated as edit, and the
			// userid is then locked so an existing entry cannot be renamed.
			int crudMode = (Integer)manager.getValues().get("_crudMode");
			//Disable UID for edit mode.
			if (crudMode == 1) {
				JTextField text = (JTextField) getComponentByName("userid");
				text.setEditable(false);
			}
		}
		if (values.get("userid") != null) 
			setIconAndLabel((String)values.get("userid"), null);
	}
    
    public void validate(Map values) throws CCException 
    {    	
    	Validator v = new Validator(values);
    	boolean isTemplate = false;
    	if (values.get("_isTemplate")!=null)
    		isTemplate = true;
    	// An AddUserProxyWizard manager's own flag overrides what the values map says.
    	if (manager instanceof AddUserProxyWizard)
    		isTemplate = ((AddUserProxyWizard)manager).isTemplate;
    	String prefix = (isTemplate) ? "templateFunctionalAuth_" : "FunctionalAuth_";        
		v.setNameReplacement("userid");
		v.checkRequired("userid");
		v.checkStringDoesNotContainWhitespace("userid");
		v.clearNameReplacement();		
       
		// The template name always mirrors the userid entered on this page.
		values.put("_templateName", values.get("userid"));
		
		// a template name must be unique unless the template is being edited
		if (manager instanceof AddFunctionalAuthWizard) 
		{
			int crudMode = ((AddFunctionalAuthWizard)manager).getCrudMode();
			// Mode 1 skips the lookup so that a template being edited is not reported as a
			// duplicate of itself.
			if (isTemplate && (crudMode != 1)) 
			{
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				// The id is read from the manager's values, not from the map passed to validate.
				String templateId = manager.getValue("userid");
				if(cc.getFunctionalAuthTemplate(templateId) != null)
				{
					CCException ccex = new CCException("msg.duplicateFunctionalAuth", templateId);
					ccex.setTagName("name");
					throw ccex;
				}
			}
		}	
		
    }
}
