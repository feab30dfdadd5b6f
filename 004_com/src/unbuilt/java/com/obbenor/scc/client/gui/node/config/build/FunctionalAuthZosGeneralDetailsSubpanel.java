/*
 * Edits the general details of a functional authority, or of a template for one, and builds its
 * key as "nodeid,userid". init relabels the user id field as a template name when the values map
 * or the AddFunctionalAuthWizard flags a template. getValues copies the controls into the map and
 * derives "name"; setValues reverses this and locks the key fields in crud mode 1. validate runs
 * field checks that are looser for templates, then checks passwords and, in the wizard, rejects an
 * authority or template name that already exists.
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

public class FunctionalAuthZosGeneralDetailsSubpanel extends SubPanel {


	/**
	 * Component names read from "zosgendetails.controls"; getValues and setValues both loop over
	 * them.
	 */
	private String[] colNames;
	
	private String[] xmltags;
	
	public FunctionalAuthZosGeneralDetailsSubpanel(PanelManager manager) {
		super(manager, "zosgendetails");
		colNames = rf.getStrings(getName() + ".controls");
		addXmltags = rf.getStrings(getName() + ".labels");
		xmltags = new String[]{" "};
	}
	
	
	public void init() {
		super.init();
		
		boolean isTemplate = false;
		if (manager.values.get("_isTemplate") != null) {
			isTemplate = true;
		}
		// The wizard's own flag overrides the map, so a wizard can switch a map-flagged template
		// back to a normal authority.
		if (manager instanceof AddFunctionalAuthWizard) {
			isTemplate = ((AddFunctionalAuthWizard) manager).isTemplate;
		}
		if (isTemplate) {
			JLabel useridLabel = (JLabel) panel.getComponentByName("userid_label");
			if (useridLabel != null) {
				useridLabel.setText(rf.getString("templatename.text"));
			}
			disableRequiredElements("userid_label");
			// In template mode the first added tag becomes "_templateName", matching validate,
			// which copies userid into that key.
			addXmltags[0] = "_templateName";
		}
	}

	@Override
	public void getValues(Map values) {
		for (String col : colNames) {
			getComponentValue(col, values);
		}
		
		/* Set the "name" value from "nodeid" and "userid". */
		
		String nodeId = (String) values.get("nodeid");
		
		// Mirrors the label rule in setValues: nodeid "N1" and userid "U1" give name "N1,U1",
		// while an empty nodeid leaves just the userid.
		if (nodeId != null && nodeId.length() > 0) {
			values.put("name", values.get("nodeid") + "," + values.get("userid"));
		} else {
			values.put("name", values.get("userid"));
		}
	}

	
	public void setValues(Map values) {
		for (String col : colNames) {
			setComponentValueNullSafe(col, values);
		}
		
		if (manager.getValues().get("_crudMode") != null) {
			// The cast assumes _crudMode is an Integer whenever it is present.
			int crudMode = ( (Integer) manager.getValues().get("_crudMode")).intValue();

			// In crud mode 1 nodeid and userid are read-only because they make up the authority's
			// key.
			if (crudMode == 1) {
				JTextField text;

				text = (JTextField) getComponentByName("nodeid");
				text.setEditable(false);

				text = (JTextField) getComponentByName("userid");
				text.setEditable(false);
			} 
		}
		String nodeId = (String) values.get("nodeid");
		
		/* Set the icon and label */
		
		if (nodeId != null && nodeId.length() > 0) {
			setIconAndLabel((String) values.get("nodeid") + 			
					"," + (String) values.get("userid"), null);
		} else {
			setIconAndLabel((String) values.get("userid"), null);
		}

	}

	
	public void validate(Map values) throws CCException {
		Validator v = new Validator(values);
		
		/* Decide what checks to do based on whether this is a template or
		 * not. */
		
		boolean isTemplate = false;
		if (values.get("_isTemplate") != null) 
			isTemplate = true;
		
		String prefix;
		
		if (isTemplate)
			prefix = "templateFunctionalAuth_";
		else
			prefix = "FunctionalAuth_";
		
		v.setNameReplacement("userid");
		v.checkRequired("userid");
		// The user id is limited to 64 characters; nodeid below is limited to 16 and may not
		// contain whitespace.
		v.checkString("userid", 64);
		/**
		 * User ID Name
		 *
		 * For Username for template
		 * Must avoid the following characters: ,  ? / . | \  ' "
		 */
		v.checkStringContainsChars("userid", "[^,?/\\.|\\\\'\"]*", "msg.InvalidCharactersSpecified", ", ? / . | \\ ' \"");
		v.clearNameReplacement();
		
		v.setNameReplacement("nodeid");
		// Template mode skips the required checks on nodeid, the contact and the security fields,
		// but still applies their format and length limits.
		if (!isTemplate) {
			v.checkRequired("nodeid");
		}
		v.checkStringDoesNotContainWhitespace("nodeid");
		v.checkString("nodeid", 16);
		v.clearNameReplacement();
		
		// Set the _templateName field to the user id.

		values.put("_templateName", values.get("userid"));
		
		v.setNameReplacement("zos_contact_name");
		if (!isTemplate) {
			v.checkRequired("contact_name");
		}
		v.checkString("contact_name", 20);
		v.clearNameReplacement();
		
		v.setNameReplacement("securityid");
		if (!isTemplate) {
			v.checkRequired("_securityid");
		}
		v.checkStringDoesNotContainWhitespace("_securityid");
		v.checkString("_securityid", 64);
		
		v.clearNameReplacement();
		
		v.setNameReplacement("securityidpass");
		if (!isTemplate) {
			v.checkRequired("_securityidpass");
		}
		v.checkStringDoesNotContainWhitespace("_securityidpass");
		v.checkString("_securityidpass", 64);
		v.clearNameReplacement();
		
		v.setNameReplacement("securityidpassverify");
		if (!isTemplate) {
			v.checkRequired("_securityidpassverify");
		}
		v.checkStringDoesNotContainWhitespace("_securityidpassverify");
		v.clearNameReplacement();
		
		v.setNameReplacement("maxsa");
		if (!isTemplate) {
			v.checkRequired("maxsa");
		}
		// maxsa must be a number from 0 to 99, so "100" or "5x" is rejected.
		v.checkNumber("maxsa");
		v.checkNumber("maxsa", 0, 99); 
		v.checkStringDoesNotContainWhitespace("maxsa");
		v.clearNameReplacement();
		
		v.setNameReplacement("pticdata");
		
		String pticdata = (String) values.get("pticdata");
		
		// A non-blank pticdata must contain a comma, with something before it and, when a second
		// part exists, something after it: "A,B" passes, while "A" and ",B" throw.
		if (pticdata != null && pticdata.trim().length() > 0) { 
			if (pticdata.indexOf(",") < 0) {
				CCException ex = new CCException(rf.getString("msg.pticdata"), 
						rf.getString("tagName.pticdata"));
				ex.setTagName("pticdata");
				throw ex;
			} else {
				String[] temp;
				temp = pticdata.split(",");
				if (temp.length > 0) {
					if (temp[0] == null || temp[0].length() <= 0) {
						CCException ex = new CCException(rf.getString("msg.pticdata"), 
								rf.getString("tagName.pticdata"));
						ex.setTagName("pticdata");
						throw ex;
					}
				}
				if (temp.length > 1) {
					if (temp[1] == null || temp[1].length() <= 0) {
						CCException ex = new CCException(rf.getString("msg.pticdata"), 
								rf.getString("tagName.pticdata"));
						ex.setTagName("pticdata");
						throw ex;
					}
				}
			}
		}
		
		v.clearNameReplacement();
		
		String password = (String) values.get("pass");
		String passwordVerify = (String) values.get("passverify");
		
		// The values are trimmed first, so only inner spaces fail: " ab " passes but "a b" throws.
		if (password != null && passwordVerify != null && 
				(password.trim().contains(" ") || passwordVerify.trim().contains(" "))) {
			CCException ex = new CCException("msg.InvalidWhiteSpace", "password");
			ex.setTagName("pass");
			throw ex;
		}
		
		// The passwords must be equal: null with null passes, while "x" with null fails in either
		// order.
		if ( (password != null && !password.equals(passwordVerify)) ||
				(passwordVerify != null && !passwordVerify.equals(password))) {
			CCException ex = new CCException(rf.getString("msg.functionalAuthPasswordsDoNotMatch"), 
					rf.getString("tagName.pass"));
			ex.setTagName("pass");
			throw ex;
		}
		
		v.checkString("pass", 64);
		v.checkPhoneNumber("contact_phone");
		
		String secidpassword = (String) values.get("_securityidpass");
		String secidpasswordVerify = (String) values.get("_securityidpassverify");
		
		// The security-ID password and its verification follow the same match rule as the login
		// password.
		if ( (secidpassword != null && !secidpassword.equals(secidpasswordVerify)) ||
				(secidpasswordVerify != null && !secidpasswordVerify.equals(secidpassword))) {
			CCException ex = new CCException(rf.getString("msg.functionalAuthSecPassDoNotMatch"), 
					rf.getString("tagName.securityidpass"));
			ex.setTagName("_securityidpass");
			throw ex;
		}
		
		if ( (manager instanceof AddFunctionalAuthWizard) ) {
			int crudMode = ((AddFunctionalAuthWizard)manager).getCrudMode();
			// For crud modes 0 and 2, each selected server's authorities are searched for the key
			// "nodeid,userid"; one hit on any server rejects the whole entry.
			if (crudMode == 0 || crudMode == 2) {
				if (!isTemplate) {
					Object o1 = NodeConfigUtils.getAllSelectedServerIds(values);
					if (o1 instanceof String[] ) {
						String[] servers = (String[])o1;
						for (int i = 0; i < servers.length; i++) {
							// Check each server to see if this name exists...
							CCNode node = cc.getNode(servers[i]);
							CCAuth auths = node.getAuth();
							String nodeId = (String) values.get("nodeid");
							String userId = (String) values.get("userid");
							String tempId = nodeId + "," + userId;
							Object val = auths.getAuthorities().get(tempId);
							if (val != null) {
								CCException ccex = new CCException("msg.duplicateFunctionalAuth",
									(String) values.get("nodeid") + "," + values.get("userid").toString());
								ccex.setTagName("userid");
								throw ccex;
							}
						}
					}
				}
			}
			
			// Templates are checked by name (the userid) against existing functional-auth
			// templates, except in crud mode 1, where the name is locked.
			if (isTemplate && crudMode != 1) {
				/* Make sure a template with this name doesn't already
				 * exist. */
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				String templateId = (String) this.manager.getValue("userid");
				if (cc.getFunctionalAuthTemplate(templateId) != null) {
					CCException ccex = new CCException("msg.duplicateFunctionalAuth", templateId);
					ccex.setTagName("name");
					throw ccex;
				}
			}
			
		}
	}


}
