/*
 * Duplicates the single authentication definition selected in the current desktop window, after
 * checking the authds/create permission. The selected object's id is used to fetch the matching
 * object from the proxy's duplicate list, and its verStamp is dropped. Its bean is then wrapped in
 * the matching typed GUI object, which goes into the attribute map under authtypedef and a
 * type-specific key. That map, marked with duplicate, is handed to an AuthenDefProperties dialog.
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

public class AuthenDefDuplicateAction extends BaseAction{
	private RoleManager rm=RoleManager.getInstance();
    public AuthenDefDuplicateAction(){
        super("dupauth");
    }

    public void actionPerformed(ActionEvent e) {
    	// If the permission is missing, an access-denied message is shown and nothing else is
    	// done.
    	if (!rm.isActionAuthorized("authds", "create"))
        {
        	GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(),"msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
            msg.setMessage("msg.access.denied", "Create");
            msg.show();
            return;
        }
        GUIObject[] objects = EAGUIMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();
        CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);

        // With zero, several or null selections, the dialog is created but never shown.
        if ((objects != null) && (objects.length == 1) && (objects[0] != null)) {
            String id = objects[0].getId();
	        GUIObject go = null;
	        // The object is taken from the proxy's duplicate list by id, not directly from the
	        // desktop selection.
	        go = GUIProxy.getInstance().getdupauthdefList().get(id);
            go.removeAttribute("verStamp");
            HashMap map=go.getAttributes();
	        String authType="";
	        if (go instanceof GUIAuthenDefObject) {
	        	GUIObject go2=null;
	            GUIAuthenDefObject gao = (GUIAuthenDefObject)go;
	        	Object goBean = gao.getBean();
	        	// AuthenticationDef is tested last, so a bean of an earlier type gets that type's
	        	// wrapper and key. For example, an LdapAuthenDef bean yields a
	        	// GUILdapAuthenDefObject stored under ldapauthdef.
	        	if(goBean instanceof SshKeyAuthenDef){
	        		go2=new GUISshKeyAuthenDefObject((SshKeyAuthenDef)goBean,"");
	        		authType="sshkeyauthdef";
	        	}
	        	else if(goBean instanceof LdapAuthenDef){
	        		go2=new GUILdapAuthenDefObject((LdapAuthenDef)goBean,"");
	        		authType="ldapauthdef";
	        	}
	        	else if(goBean instanceof TamAuthenDef){
	        		go2=new GUITamAuthenDefObject((TamAuthenDef)goBean,"");
	        		authType="tamauthdef";
	        	}
	        	else if(goBean instanceof GisAuthenDef){
	            	go2=new GUIGisAuthenDefObject((GisAuthenDef)goBean,"");
	            	authType="gisauthdef";
	            }
	        	else if(goBean instanceof JaasAuthenDef){
	        		go2=new GUIJaasAuthenDefObject((JaasAuthenDef)goBean,"");
	        		authType="jaasauthdef";
	        	}
	        	else if(goBean instanceof SeaAuthenDef){
	        		go2=new GUISeaAuthenDefObject((SeaAuthenDef)goBean,"");
	        		authType="seaauthdef";
	        	}
	        	else if(goBean instanceof AuthenticationDef){
	        		go2=new GUIAuthenDefObject((AuthenticationDef)goBean,"");
	        		authType="authenticationdef";
	        	}
	        	// The same wrapper goes under the generic authtypedef key and under the type key,
	        	// such as tamauthdef.
	        	map.put("authtypedef", go2);
	        	map.put(authType, go2);
	        }
	        else{
	        	// An object that is not a GUIAuthenDefObject is stored itself, under authtypedef
	        	// and ldapauthdef.
	        	map.put("authtypedef", go);
	        	map.put("ldapauthdef", go);
	        }
	        go.removeAttribute("verStamp");
	        // The duplicate entry is added to the map that is handed to AuthenDefProperties along
	        // with the dialog.
	        map.put("duplicate","duplicate");
		    new AuthenDefProperties(dialog,map);
		    dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
		    dialog.setVisible(true);
        }
    }
}
