/*
 * First page of the Unix functional authority wizard, shared by real authorities and templates.
 * For a template, init relabels the userid field and sends it under "_templateName". getValues
 * copies the userid into "name" as well. validate checks the userid's form, then checks its
 * uniqueness in one of two ways: against existing templates for a new template, or against the
 * authorities on every selected server for a new authority.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCAuth;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class FunctionalAuthUnixGeneralDetailsSubpanel extends SubPanel {
		
	private String[] xmltags;		
	
	public FunctionalAuthUnixGeneralDetailsSubpanel(PanelManager manager) {
		super(manager, "unixgendetails");	
		addXmltags = rf.getStrings(getName() + ".labels");
		xmltags = rf.getStrings(getName() + ".labels");
	}
	
	public void init() {
		super.init();
		Map vals = manager.getValues();
		boolean isTemplate = false;
		if (vals.get("_isTemplate")!=null)
			isTemplate = true;
		
		if (isTemplate) {
			if (panel != null) {
				JLabel useridLabel = (JLabel) panel.getComponentByName("userid_label");
				if (useridLabel != null)
					useridLabel.setText(rf.getString("templatename.text"));
			}
			// Overwrites the first entry of the array in place; this assumes the userid is the
			// first label tag.
			addXmltags[0] = "_templateName";
		}
	}	
	
	public void getValues(Map values) {
		for (String col : xmltags) {			
			getComponentValue(col, values);			
		}
		
		getRadioButton("admin", values);
		
		// The authority's name always mirrors its userid.
		values.put("name", values.get("userid"));
	}

	public void setValues(Map values) {
		for (String col : xmltags) {
			setComponentValueNullSafe(col, values);	
		}
		setRadioButton("admin", values.get("admin"));		
		if (manager.getValues().get("_crudMode")!=null) { // safer
			// Mode 1 is treated as edit, and the userid is locked so an existing entry cannot be
			// renamed.
			int crudMode = (Integer)manager.getValues().get("_crudMode");
			//Disable UID for edit mode.
			if (crudMode == 1) {
				JTextField text = (JTextField) getComponentByName("userid");
				text.setEditable(false);
			}
		}
		setIconAndLabel((String)values.get("userid"), null);
	}
    
    public void validate(Map values) throws CCException 
    {
    	Validator v = new Validator(values);
    	boolean isTemplate = false;
		if (values.get("_isTemplate")!=null) isTemplate = true;
		if (manager instanceof AddUserProxyWizard) isTemplate = ((AddUserProxyWizard)manager).isTemplate;
		String prefix = (isTemplate) ? "templateFunctionalAuth_" : "FunctionalAuth_";        
		v.setNameReplacement("userid");
		v.checkRequired("userid");
		v.checkStringDoesNotContainWhitespace("userid");
		// Rejects a userid containing any of the characters , ? / . | \ ' ".
		v.checkStringContainsChars("userid", "[^,?/\\.|\\\\'\"]*", "msg.InvalidCharactersSpecified", ", ? / . | \\ ' \"");		
		
		v.clearNameReplacement();		
       
		values.put("_templateName", values.get("userid"));
		
		if (manager instanceof AddFunctionalAuthWizard) 
		{
			int crudMode = ((AddFunctionalAuthWizard)manager).getCrudMode();
			// Modes 0 and 2 on a non-template go to the server check in the else branch; for
			// example, mode 0 checks the servers, while mode 1 on a non-template passes both
			// branches without any lookup.
			if ( (crudMode != 0 && crudMode != 2) || isTemplate ) 
			{
				// a template name must be unique unless the template is being edited
				if ( isTemplate && crudMode != 1 ) 
				{	
					ControlCenterProxy cc = ControlCenterProxy.getInstance();
					String templateId = manager.getValue("userid");
					if(cc.getFunctionalAuthTemplate(templateId) != null)
					{
						CCException ccex = new CCException("msg.duplicateFunctionalAuth", templateId);
						ccex.setTagName("name");
						throw ccex;
					}
				}
			}
			else
			{
				// the authority must not exist yet on any selected server
				Object serverIds = NodeConfigUtils.getAllSelectedServerIds(values);
				// Only an array of ids is checked; any other result skips the server check.
				if ( serverIds instanceof String[] ) 
				{
					String[] servers = (String[]) serverIds;
					for(int i = 0; i < servers.length; i++ ) 
					{	
						CCNode node = cc.getNode(servers[i]);
						CCAuth auths = node.getAuth();
						// Authorities on each server are keyed by userid, so any existing entry
						// with that key makes this a duplicate.
						Object val = auths.getAuthorities().get((String)values.get("userid"));
						if(val  != null)
						{
							CCException ccex = new CCException("msg.duplicateFunctionalAuth", values.get("userid").toString());
							ccex.setTagName("userid");
							throw ccex;
						}				
					}
				}
			}
		}// is a FA wizard
	}		
}
