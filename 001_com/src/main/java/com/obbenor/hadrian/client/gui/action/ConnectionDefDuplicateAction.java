/*
 * Opens the add-connection wizard prefilled from a stored duplicate of the connection definition
 * selected in a table. The table and ordered list are held from construction. actionPerformed
 * reads the selected row's object and uses its id to fetch the duplicate from the GUIProxy
 * duplicate list. It then fills the duplicate's attribute map with the definition under
 * "connectiondef" and under a type-specific key, and hands that map and the list to
 * AddConnectionDefWizard inside a CCDialog.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.api.FtpConnectionDef;
import com.obbenor.hadrian.api.HttpConnectionDef;
import com.obbenor.hadrian.api.LdapConnectionDef;
import com.obbenor.hadrian.api.WebServicesConnectionDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.AddConnectionDefWizard;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIFtpConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHttpConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIWebServicesConnectionDefObject;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;

import java.awt.event.ActionEvent;
import java.util.HashMap;

public class ConnectionDefDuplicateAction extends BaseAction {
	/**
	 * List handed on to the wizard together with the attribute map.
	 */
	OrderedList l = null;
	CJTable t = null;

	/**
	 * Constructor
	 */
	public ConnectionDefDuplicateAction(OrderedList _l, CJTable _t) {
		super("dupconn");
		t = _t;
		l = _l;
	}

	/**
	 * Starts the process of dealing with <code>Object</code>s of type
	 * ConnectionDef
	 * 
	 * @param e
	 *            Action Event
	 */
	public void actionPerformed(ActionEvent e) {

		// A negative selected row means nothing is selected, so the action does nothing.
		if (t != null && t.getSelectedRow() >= 0) {
			CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
			GUIObject go = ((GUIObjectTableModel) t.getModel())
					.getObject(t.getSelectedRow());
			if (go == null)
				return;
			// The row object supplies only its id; the wizard's attributes come from the duplicate
			// held by GUIProxy, and no wizard opens when no duplicate is stored for that id.
			GUIObject go1 = GUIProxy.getInstance()
					.getdupconnectiondefList().get(go.getId());

			if (go1 != null) {
				// Removed before getAttributes is read, so the map given to the wizard carries no
				// verStamp entry.
				go1.removeAttribute("verStamp");
				HashMap map = go1.getAttributes();
				String conType = "";
				// Wrapped definitions are rewrapped: the bean goes into a new GUI object of its
				// own subtype, stored under "connectiondef" and the key for that type. For
				// example, an HttpConnectionDef bean ends up under both "connectiondef" and
				// "httpcondef".
				if(go1 instanceof GUIConnectionDefObject) {
					GUIObject go2 = null;
					GUIConnectionDefObject gco = (GUIConnectionDefObject) go1;
					Object goBean = gco.getBean();
					if(goBean instanceof LdapConnectionDef) {
						go2 = new GUILdapConnectionDefObject((LdapConnectionDef) goBean, "");
						conType = "ldapcondef";
					}
					else if(goBean instanceof HttpConnectionDef) {
						go2 = new GUIHttpConnectionDefObject((HttpConnectionDef) goBean, "");
						conType = "httpcondef";
					}
					else if(goBean instanceof WebServicesConnectionDef) {
						go2 = new GUIWebServicesConnectionDefObject((WebServicesConnectionDef) goBean, "");
						conType = "wscondef";
					}
					else if(goBean instanceof FtpConnectionDef) {
						go2 = new GUIFtpConnectionDefObject((FtpConnectionDef) goBean, "");
						conType = "ftpcondef";
					}
					map.put("connectiondef", go2);
					map.put(conType, go2);
				}
				else {
					// Any other object is stored unchanged under "connectiondef" and the LDAP key
					// "ldapcondef".
					map.put("connectiondef", go1);
					map.put("ldapcondef", go1);
				}
				AddConnectionDefWizard wiz = new AddConnectionDefWizard(dialog,
						map, l);

				dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
				dialog.setVisible(true);
			}
		}
	}
}
