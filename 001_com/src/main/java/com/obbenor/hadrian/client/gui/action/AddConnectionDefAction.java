/*
 * Opens a modal wizard for adding a connection definition and passes it the list l. The wizard is
 * seeded with a fresh LDAP connection definition. No permission check is made before the dialog
 * opens.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.api.LdapConnectionDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.AddConnectionDefWizard;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapConnectionDefObject;

import java.awt.event.ActionEvent;
import java.util.HashMap;

public class AddConnectionDefAction extends BaseAction {
	/**
	 * This action does not read the list; it only passes it to the wizard.
	 */
	OrderedList l;
	public AddConnectionDefAction(OrderedList _l) {
		super("addconn");
		l=_l;
	}

	public void actionPerformed(ActionEvent e) {
		CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
		LdapConnectionDef ldap=new LdapConnectionDef();
		if(ldap!=null){
			// The generic connection object supplies the attribute map. The LDAP wrapper is then
			// stored in that map under both connectiondef and ldapcondef, so the same instance is
			// reachable through either key.
			GUIConnectionDefObject go=new GUIConnectionDefObject("");
			HashMap map=go.getAttributes();
			GUILdapConnectionDefObject lgo=new GUILdapConnectionDefObject(ldap,"");
			map.put("connectiondef",lgo);
			map.put("ldapcondef", lgo);
			new AddConnectionDefWizard(dialog,map,l);
		}
		else {
			new AddConnectionDefWizard(dialog,l);
		}
		dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
		dialog.setVisible(true);
	}
}
