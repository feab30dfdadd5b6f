/*
 * Starts the LDAP query definition wizard, prefilled with a copy of the selected row's attributes,
 * so the new definition begins as a duplicate while the original object's map is not written to.
 * When the action is built with an LDAP authentication definition, the copy also gets an
 * authentication marker. If that definition holds a bind definition, its port and host are added
 * under _authPort and _authHost. The wizard is built on a modal dialog, which is then centred on
 * the main window and shown.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapBindDefObject;
import com.obbenor.hadrian.client.gui.ldap.AddLDAPQueryDefWizard;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class LDAPQueryDefDuplicateAction extends BaseAction {
    
    OrderedList l = null;
    CJTable t = null;
    /**
     * Stays null with the two-argument constructor, so the authentication entries are added only
     * when a GUILdapAuthenDefObject is passed.
     */
    Object authentication = null;
    
    public LDAPQueryDefDuplicateAction(OrderedList _l, CJTable _t) {
        super("dupldapqd");
        t=_t;
        l=_l;
    }

    public LDAPQueryDefDuplicateAction(OrderedList _l, CJTable _t, Object _authentication) {
        super("dupldapqd");
        t=_t;
        l=_l;
        this.authentication=_authentication;
    } 
    
    public void actionPerformed(ActionEvent e) {
        //		get the selected row
        if( t != null){
            // The dialog is created before the row is checked; if there is no object, it is never
            // shown.
            CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
            GUIObject go=((GUIObjectTableModel)t.getModel()).getObject(t.getSelectedRow());
            if( go != null ) {
                // The version stamp is removed from a copy of the selected object's attributes,
                // so the duplicate does not carry it.
                Map m = new LinkedHashMap(go.getAttributes());
                m.remove("verStamp");
                if(authentication instanceof GUILdapAuthenDefObject) {
                    m.put("authentication", "authentication");
                    // add the bind information when a bind definition is present
                    Map bMap = null;
                    Object authDef = ((GUILdapAuthenDefObject)authentication).getAttributes().get("ldapbinddef");
                    if(authDef != null && authDef instanceof GUILdapBindDefObject) {
                        bMap = ((GUILdapBindDefObject)authDef).getAttributes();
                    	m.put("_authPort", bMap.get("port"));
                    	m.put("_authHost", bMap.get("host"));
                    }
                }
                // The wizard gets the dialog and the list, and setVisible then blocks until the
                // modal dialog closes.
                new AddLDAPQueryDefWizard(dialog, m, l);     
                dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
                dialog.setVisible(true);
            }
        } 
    }
}
