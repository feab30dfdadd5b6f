/*
 * Copies the Kerberos realm selected in a table into a new realm object and lets the user edit it
 * in a KerberosRealmDefSubPanel opened in create mode. When the panel is not canceled, the
 * resulting realm object is added to the held ordered list and the optional combo box is rebuilt
 * from that list. The flow relies on setVisible blocking until the panel closes the dialog, since
 * the cancel check and list update run right after it.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.api.RealmInfo;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.KerberosRealmDefSubPanel;
import com.obbenor.hadrian.client.gui.data.GUIKerberosRealmDefObject;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JComboBox;

public class DuplicateKerberosRealmDefAction extends BaseAction {
	OrderedList l = null;
	CJTable t = null;
	/**
	 * Held as Object; resetComboBox touches it only when it is a JComboBox, so null or any other
	 * value is ignored.
	 */
	Object cbox = null;


	/**
	 * Constructor
	 */
	public DuplicateKerberosRealmDefAction(OrderedList _l, CJTable _t, Object _cbox) {
		super("dupkbr");
		t = _t;
		l = _l;
		cbox = _cbox;
	}

	/**
	 * Rebuilds the combo box as a blank entry followed by realm names sorted by id; realms with
	 * ids B and A yield the blank, then A's name, then B's. Every element of the list must be a
	 * GUIKerberosRealmDefObject, or the cast throws ClassCastException.
	 */
	void resetComboBox() {
		if(cbox != null && cbox instanceof JComboBox) {
			JComboBox jcb = (JComboBox) cbox; 
			jcb.removeAllItems();
			jcb.addItem("");
			if(l != null && l.getObjectArray().length > 0) {
				GUIObject[] realms = l.getObjectArray();
	            Arrays.sort(realms, com.obbenor.component.common.gui.data.GUIObject.compareById);
	            for(int i=0;i<realms.length;i++) {
	            	GUIKerberosRealmDefObject realm = (GUIKerberosRealmDefObject) realms[i];
	            	RealmInfo ri = (RealmInfo) realm.getBean();
					// Skips realms whose bean is null, because instanceof is false for null.
					if(ri instanceof RealmInfo) {
						jcb.addItem(ri.getName());						
					}
	            }
			}
		}
	}

	/**
	 * Starts the process of dealing with <code>Object</code>s of type
	 * KerberosRealmDef
	 * 
	 * @param e
	 *            Action Event
	 */
	public void actionPerformed(ActionEvent e) {

		if (t != null) {
			CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
			GUIObject go = ((GUIObjectTableModel) t.getModel())
			.getObject(t.getSelectedRow());
			// The dialog already exists at this point, so it is disposed before returning when no
			// row object is found.
			if (go == null) {
				dialog.dispose();
				return;
			}
			GUIKerberosRealmDefObject go2 = (GUIKerberosRealmDefObject) go;
			RealmInfo ri = go2.getRealmInfo();
			// The panel edits a new GUI object built around the selected realm's RealmInfo, not
			// the selected row object itself.
			GUIObject go1 = new GUIKerberosRealmDefObject(ri, "");

			KerberosRealmDefSubPanel addPanel = new KerberosRealmDefSubPanel(
					dialog, go1, "create");
			dialog.getContentPane().add(addPanel, "Center");
			dialog.setTitle(rf.getString("systemsettings.realminfo.title"));
			dialog.pack();
			dialog.setResizable(false);
			dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
			
			addPanel.setDialog(dialog);
			// The panel gets the list too, but the new realm is added to it here only after the
			// dialog closes without cancel.
			addPanel.setOl(l);
			dialog.setVisible(true);
			if(!addPanel.isCanceled()) {
				l.add(addPanel.getRealmObject());
				resetComboBox();
			}
		}
	}
}
