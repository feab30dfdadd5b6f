/*
 * Opens the modal properties dialog for the authentication definition selected on the current
 * desktop window, once the role manager allows "update" on "authds". The selection's id is
 * resolved through getdupauthdefList. A GUI wrapper is chosen by the concrete class of that
 * object's bean and stored in its attribute map under "authtypedef" and a type-specific key. The
 * map is then handed to AuthenDefProperties.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.api.AuthenticationDef;
import com.obbenor.hadrian.api.GisAuthenDef;
import com.obbenor.hadrian.api.JaasAuthenDef;
import com.obbenor.hadrian.api.LdapAuthenDef;
import com.obbenor.hadrian.api.SeaAuthenDef;
import com.obbenor.hadrian.api.SshKeyAuthenDef;
import com.obbenor.hadrian.api.TamAuthenDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.auth.AuthenDefProperties;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIGisAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIJaasAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUISeaAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUISshKeyAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUITamAuthenDefObject;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import javax.swing.JOptionPane;

public class AuthenDefPropertiesAction extends BaseAction {
	private RoleManager rm = RoleManager.getInstance();

	public AuthenDefPropertiesAction() {
		super("propauth");
	}

	public void actionPerformed(ActionEvent e) {
		// The permission check comes before any selection lookup; a user without the right sees
		// only an information dialog.
		if (!rm.isActionAuthorized("authds", "update")) {
			GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
			msg.setMessage("msg.access.denied", "Update");
			msg.show();
			return;
		}
		GUIObject[] objects = EAGUIMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();
		// Only the first selected object is used and any further selections are ignored; a null or
		// empty selection does nothing.
		if (objects != null && objects.length > 0 && objects[0] != null) {
			String id = objects[0].getId();		
			GUIObject go = GUIProxy.getInstance().getdupauthdefList().get(id);

			HashMap map = go.getAttributes();

			// wrap the bean in the GUI object matching its concrete definition type
			String authType = "";
			// The specific definition types are tested before AuthenticationDef, so the generic
			// wrapper is used only when none of them matches. For example, an LdapAuthenDef bean
			// gets a GUILdapAuthenDefObject stored under both "authtypedef" and "ldapauthdef".
			if (go instanceof GUIAuthenDefObject) {
				GUIObject go2 = null;
				GUIAuthenDefObject gao = (GUIAuthenDefObject) go;
				Object goBean = gao.getBean();
				if (goBean instanceof SshKeyAuthenDef) {
					go2 = new GUISshKeyAuthenDefObject((SshKeyAuthenDef) goBean, "");
					authType = "sshkeyauthdef";
				} else if (goBean instanceof LdapAuthenDef) {
					go2 = new GUILdapAuthenDefObject((LdapAuthenDef) goBean, "");
					authType = "ldapauthdef";
				} else if (goBean instanceof TamAuthenDef) {
					go2 = new GUITamAuthenDefObject((TamAuthenDef) goBean, "");
					authType = "tamauthdef";
				} else if (goBean instanceof GisAuthenDef) {
					go2 = new GUIGisAuthenDefObject((GisAuthenDef) goBean, "");
					authType = "gisauthdef";
				} else if (goBean instanceof JaasAuthenDef) {
					go2 = new GUIJaasAuthenDefObject((JaasAuthenDef) goBean, "");
					authType = "jaasauthdef";
				} else if (goBean instanceof SeaAuthenDef) {
					go2 = new GUISeaAuthenDefObject((SeaAuthenDef) goBean, "");
					authType = "seaauthdef";
				} else if (goBean instanceof AuthenticationDef) {
					go2 = new GUIAuthenDefObject((AuthenticationDef) goBean, "");
					authType = "authenticationdef";
				}
				// Both keys hold the same wrapper, so the properties panel can find it either by
				// the common key or by its type key.
				map.put("authtypedef", go2);
				map.put(authType, go2);
			} else {
				// Objects that are not GUIAuthenDefObject are stored unwrapped, always under the
				// "ldapauthdef" type key.
				map.put("authtypedef", go);
				map.put("ldapauthdef", go);
			}
			// The dialog is modal, so setVisible blocks until it closes; AuthenDefProperties is
			// built on the dialog before it is centred and shown.
			CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
			AuthenDefProperties p = new AuthenDefProperties(dialog, map);
			dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
			dialog.setVisible(true);
		}
	}
}
