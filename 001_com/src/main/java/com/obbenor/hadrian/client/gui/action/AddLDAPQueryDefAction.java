/*
 * Opens a modal wizard for a new LDAP query definition and passes it the list l. The wizard is
 * seeded with a default instance's attributes when one exists. When the action was built with an
 * LDAP authentication definition, the attributes also carry a marker and the host and port of that
 * definition's bind settings.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapBindDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapQueryDefObject;
import com.obbenor.hadrian.client.gui.ldap.AddLDAPQueryDefWizard;

import java.awt.event.ActionEvent;
import java.util.Map;

public class AddLDAPQueryDefAction extends BaseAction {
	OrderedList l;
	/**
	 * Stays null when the one-argument constructor is used, and then no authentication entries are
	 * added.
	 */
	Object authentication=null;
	public AddLDAPQueryDefAction(OrderedList _l) {
		super("addldapqd");
		l=_l;
	}
	public AddLDAPQueryDefAction(OrderedList _l,Object _authentication) {
		super("addldapqd");
		l=_l;
		authentication=_authentication;
	}
	public void actionPerformed(ActionEvent e) {
		CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
		LdapQueryDef ldap=LdapQueryDef.makeDefaultInstance();
		// If no default instance is available, the wizard opens without any attribute map.
		if(ldap!=null){
			GUILdapQueryDefObject go=new GUILdapQueryDefObject(ldap,"");
			Map map=go.getAttributes();
			// A marker entry under the key authentication is added first. The bind host and port
			// are copied as _authHost and _authPort only if the ldapbinddef attribute is a
			// GUILdapBindDefObject.
			if(authentication instanceof GUILdapAuthenDefObject){
				Map bMap=null;
				map.put("authentication", "authentication");
				Object lbd=((GUILdapAuthenDefObject)authentication).getAttributes().get("ldapbinddef");
				if(lbd!=null&&lbd instanceof GUILdapBindDefObject){
					bMap=((GUILdapBindDefObject)lbd).getAttributes();
					map.put("_authPort", bMap.get("port"));
					map.put("_authHost", bMap.get("host"));
				}
			}
			new AddLDAPQueryDefWizard(dialog,map,l);
		}
		else {
			new AddLDAPQueryDefWizard(dialog,l);
		}
		dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
		dialog.setVisible(true);
	}
}
