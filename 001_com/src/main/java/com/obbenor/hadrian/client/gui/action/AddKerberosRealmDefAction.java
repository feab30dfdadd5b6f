/*
 * Opens a modal panel for creating a Kerberos realm definition. Unless the user cancels, the new
 * realm object is appended to the list l and an optional combo box is rebuilt from that list. The
 * combo box lists an empty entry first, then the realm names ordered by GUIObject.compareById.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.api.RealmInfo;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.KerberosRealmDefSubPanel;
import com.obbenor.hadrian.client.gui.data.GUIKerberosRealmDefObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JComboBox;

public class AddKerberosRealmDefAction extends BaseAction {
	OrderedList l;
	/**
	 * Held as a plain Object. Only a JComboBox is refreshed; null or any other type is ignored.
	 */
	Object cbox;
	public AddKerberosRealmDefAction(OrderedList _l,Object _cbox) {
		super("addkbr");
		l=_l;
		cbox=_cbox;
	}

	/**
	 * Clears and refills the combo box. A blank item comes first, then each realm's name after
	 * sorting by id. For example, realms with ids B and A yield the items "", then A's name, then
	 * B's name.
	 */
	void resetComboBox(){
		if(cbox!=null&&cbox instanceof JComboBox){
			JComboBox jcb=(JComboBox)cbox;
			jcb.removeAllItems();
			jcb.addItem("");
			// A null or empty list leaves only the blank item.
			if(l!=null&&l.getObjectArray().length>0){
				GUIObject[] realms=l.getObjectArray();
				Arrays.sort(realms,GUIObject.compareById);
				for(int i=0;i<realms.length;i++){
					// Every list element is cast to GUIKerberosRealmDefObject, so l must contain
					// only realm objects.
					GUIKerberosRealmDefObject realm=(GUIKerberosRealmDefObject)realms[i];
					RealmInfo ri=(RealmInfo)realm.getBean();
					if(ri instanceof RealmInfo) jcb.addItem(ri.getName());
				}
			}
		}
	}
	public void actionPerformed(ActionEvent e) {
		CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
		KerberosRealmDefSubPanel panel=new KerberosRealmDefSubPanel(dialog,"create");
		dialog.getContentPane().add(panel, BorderLayout.CENTER);
		dialog.setTitle(rf.getString("systemsettings.realminfo.title"));
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
        panel.setDialog(dialog);
        // The panel is given the list before the dialog is shown.
        panel.setOl(l);
        dialog.setVisible(true);
        // Checked after setVisible returns. A canceled panel leaves both the list and the combo
        // box untouched.
        if(!panel.isCanceled()){
        	l.add(panel.getRealmObject());
        	resetComboBox();
        }
	}
}
