/*
 * Opens the wizard for adding an authentication definition, but only after
 * RoleManager.isActionAuthorized("authds", "create") returns true; when it returns false, an
 * access-denied message is shown and the method stops. The wizard is seeded with an attribute map
 * describing a new LDAP definition.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.api.LdapAuthenDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.auth.AddAuthenDefWizard;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class AddAuthenDefAction extends BaseAction {
	
	private RoleManager rm = RoleManager.getInstance();
	
	public AddAuthenDefAction() {
		super(ActionConstants.ACTION_ADD_AUTHDEFS);
	}

	public void actionPerformed(ActionEvent ae) {
		if (! rm.isActionAuthorized("authds", "create")) {
			// display access denied message dialog.
			GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
			msg.setMessage("msg.access.denied", "Create");
			msg.show();
			return;
		}
		
		CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
		LdapAuthenDef authen = new LdapAuthenDef();
		if (authen != null) {
			// The same GUILdapAuthenDefObject is stored under both "authtypedef" and
			// "ldapauthdef", and "_authType" is set to "LDAP", so both entries refer to one object
			// and a change made through either key is seen through the other.
			GUIAuthenDefObject go = new GUIAuthenDefObject("");
			HashMap map = go.getAttributes();
			
			GUILdapAuthenDefObject lgo = new GUILdapAuthenDefObject(authen, "");
			map.put("authtypedef", lgo);
			map.put("ldapauthdef", lgo);
			map.put("_authType", "LDAP");
			
			new AddAuthenDefWizard(dialog, map);
		} else {
			new AddAuthenDefWizard(dialog);
		}
		dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
		
		dialog.setVisible(true);
	}

}
