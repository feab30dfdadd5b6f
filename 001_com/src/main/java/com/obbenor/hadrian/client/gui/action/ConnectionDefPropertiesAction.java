/*
 * Opens the ConnectionDefProperties dialog for the connection definition selected in a table,
 * passing an attribute map and the held ordered list. The attributes come from the selected row
 * object itself rather than from a proxy duplicate, and verStamp is left in place. Before the
 * dialog is built, the map receives the definition under "connectiondef" and under a type key
 * chosen from its bean.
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
import com.obbenor.hadrian.client.gui.build.ConnectionDefProperties;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIFtpConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHttpConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIWebServicesConnectionDefObject;

import java.awt.event.ActionEvent;
import java.util.HashMap;

public class ConnectionDefPropertiesAction extends BaseAction {
	OrderedList l = null;
	CJTable t = null;

	/**
	 * Constructor
	 */
	public ConnectionDefPropertiesAction(OrderedList _l, CJTable _t) {
		super("updateconn");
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

		// The selected row is not checked here; whatever the model returns for it is tested for
		// null below, and a null object opens no dialog.
		if (t != null) {
			CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
			GUIObject go = ((GUIObjectTableModel) t.getModel())
					.getObject(t.getSelectedRow());
			if (go != null) {
				HashMap map = go.getAttributes();
				String conType = "";
				// The bean decides the type key: LdapConnectionDef gives "ldapcondef",
				// HttpConnectionDef "httpcondef", WebServicesConnectionDef "wscondef" and
				// FtpConnectionDef "ftpcondef". In each of these cases a fresh GUI object of the
				// matching subtype wraps the bean.
				if(go instanceof GUIConnectionDefObject) {
					GUIObject go2 = null;
					GUIConnectionDefObject gco = (GUIConnectionDefObject) go;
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
					// Objects that are not a GUIConnectionDefObject are stored as they are under
					// "connectiondef" and the LDAP key.
					map.put("connectiondef", go);
					map.put("ldapcondef", go);
				}
				// The properties dialog receives the dialog, the filled map and the list, and is
				// created before the dialog is positioned and shown.
				ConnectionDefProperties dlg = new ConnectionDefProperties(dialog,
						map, l);

				dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
				dialog.setVisible(true);
			}
		}
	}
}
